package stubserver;

/**
 * Stand-in server: the training scheduler.
 */
class SchedulerApi {

    static void register() {
    }
}
