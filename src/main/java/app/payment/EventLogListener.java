/*
 * Result listener for event ingestion that only logs: verbose on success, error on failure. It
 * ignores the response data and the error code.
 */
package app.payment;

public final class EventLogListener implements raldario.ApiResultListener {
    @Override
    public final void onSuccess(String data) {
        PpeLogger.verbose("EventDebug", "events ingested");
    }

    @Override
    public final void onFailure(String error, int errorCode) {
        PpeLogger.error("EventDebug", "events ingestion failed");
    }
}
