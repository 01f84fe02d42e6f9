package stub.server;

/** Neighbourhood activities (issue: Neighbourhood activities). */
final class ActsActions {

    static void register(StandInServer server) {
    }
}
