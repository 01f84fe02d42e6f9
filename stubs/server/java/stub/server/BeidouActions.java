package stub.server;

/** Beidou child cards (issue: Beidou child cards). */
final class BeidouActions {

    static void register(StandInServer server) {
    }
}
