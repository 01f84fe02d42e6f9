package stub.server;

/** The neighbourhood square: articles, comments and likes (issue: The neighbourhood square). */
final class SquareActions {

    static void register(StandInServer server) {
    }
}
