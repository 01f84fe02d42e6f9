package stub.server;

/** Settings, profile, messages, stories, suggestions and versions (issue: Settings, profile and messages). */
final class SettingsActions {

    static void register(StandInServer server) {
    }
}
