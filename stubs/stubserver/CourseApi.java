package stubserver;

/**
 * Stand-in server: a module's course and tests, test results, attempts and uploads.
 */
class CourseApi {

    static void register() {
    }
}
