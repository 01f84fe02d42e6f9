package stub.server;

/** Cities, communities and favourites (issue: City, community and location). */
final class PlacesActions {

    static void register(StandInServer server) {
    }
}
