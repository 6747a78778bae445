/*
 * Maps numeric event codes 1 to 9 to their event name strings. For example, 5 yields
 * ON_DEBIT_API_SUCCESS and 9 yields ON_PAGE_LOAD_FINISHED.
 */
package app.payment;

public final class EventNames {
    public static String eventName(int event) {
        switch (event) {
            case 1:
                return "ON_BACK_PRESSED";
            case 2:
                return "ON_BACK_PRESS_CONFIRM";
            case 3:
                return "ON_BACK_PRESS_CANCELLED";
            case 4:
                return "ON_RETRY_PRESSED";
            case 5:
                return "ON_DEBIT_API_SUCCESS";
            case 6:
                return "ON_DEBIT_API_FAILURE";
            case 7:
                return "SHOW_RETRY";
            case 8:
                return "ON_PAGE_LOAD_START";
            case 9:
                return "ON_PAGE_LOAD_FINISHED";
            // Any other code, including 0 or a negative number, throws a NullPointerException,
            // because that is what throw null raises.
            default:
                throw null;
        }
    }
}
