package stub.server;

/** Posting: uploads, rich-text articles and link posts (issue: Posting). */
final class PostActions {

    static void register(StandInServer server) {
    }
}
