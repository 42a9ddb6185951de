package stubserver;

/**
 * Stand-in server: case management: cases, follow-up forms, sub-cases, community cases, reminders and master data.
 */
class CaseApi {

    static void register() {
    }
}
