package stubserver;

/**
 * Stand-in server: notifications and their statuses.
 */
class NotificationApi {

    static void register() {
    }
}
