package stub.server;

/** Registers the actions of each part of the app, one class a part. */
final class Actions {

    static void registerAll(StandInServer server) {
        HomeActions.register(server);
        LoginActions.register(server);
        PlacesActions.register(server);
        SettingsActions.register(server);
        ShareActions.register(server);
        SquareActions.register(server);
        PostActions.register(server);
        ActsActions.register(server);
        BeidouActions.register(server);
        RepairActions.register(server);
    }
}
