package stubserver;

/**
 * Stand-in server: the helpdesk tickets and their chats.
 */
class HelpdeskApi {

    static void register() {
    }
}
