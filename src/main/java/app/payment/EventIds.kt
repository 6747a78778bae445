package app.payment

/**
 * UI event codes 1 to 9; the name of each comes from [EventNames].
 */
enum class EventIds(private val code: Int) {
    ON_BACK_PRESSED(1),
    ON_BACK_PRESS_CONFIRM(2),
    ON_BACK_PRESS_CANCELLED(3),
    ON_RETRY_PRESSED(4),
    ON_DEBIT_API_SUCCESS(5),
    ON_DEBIT_API_FAILURE(6),
    SHOW_RETRY(7),
    ON_PAGE_LOAD_START(8),
    ON_PAGE_LOAD_FINISHED(9);

    /**
     * The name is looked up by code, so changing a code changes the event's name.
     */
    fun getEventName(): String = EventNames.eventName(code)
}
