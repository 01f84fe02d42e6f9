package stub.server;

/** Sharing, invitations and QR codes (issue: Sharing, invitations and QR codes). */
final class ShareActions {

    static void register(StandInServer server) {
    }
}
