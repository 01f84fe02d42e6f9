package stub.server;

/** The main screen's tabs: home, notice, bank and mine, the version check and the splash advert. */
final class HomeActions {

    static void register(StandInServer server) {
    }
}
