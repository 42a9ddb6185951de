package stubserver;

/**
 * Stand-in server: report cards, earnings and the supervisor's views of the ASHAs.
 */
class ReportApi {

    static void register() {
    }
}
