package stub.server;

/** Repairs, push registration and the health walk (issue: Repairs, web pages, push messages and health walk). */
final class RepairActions {

    static void register(StandInServer server) {
    }
}
