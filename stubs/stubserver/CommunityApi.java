package stubserver;

/**
 * Stand-in server: community engagements: members, pre-tests, post-tests and selfies.
 */
class CommunityApi {

    static void register() {
    }
}
