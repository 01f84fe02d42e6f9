package stub.server;

/** Login, registration and the session (issue: Login, registration and the session). */
final class LoginActions {

    static void register(StandInServer server) {
    }
}
