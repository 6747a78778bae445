/*
 * Handles the result of an event-ingestion API call. Success only logs. On failure, it parses the
 * stored JSON array of events and hands each entry back to the EventManager sink through
 * injectEvent.
 */
package app.payment;

import org.json.JSONArray;
import org.json.JSONException;

import data.AnalyticsEvent;

public final class EventInjector implements raldario.ApiResultListener {
    public final EventManager sink;
    public final String eventsJson;

    public EventInjector(EventManager sink, String eventsJson) {
        this.sink = sink;
        this.eventsJson = eventsJson;
    }

    @Override
    public final void onSuccess(String data) {
        PpeLogger.verbose("EventDebug", "events ingested");
    }

    @Override
    public final void onFailure(String error, int errorCode) {
        PpeLogger.error("EventDebug", "Failed to inject events");
        JSONArray events;
        try {
            // A malformed array is logged along with the full raw JSON, and the method returns
            // without injecting anything.
            events = new JSONArray(this.eventsJson);
        } catch (JSONException e) {
            PpeLogger.error("ObjectFactory",
                    String.format("JSONException with msg = {%s} for the key {%s}", e.getMessage(), this.eventsJson),
                    e);
            events = null;
        }
        if (events == null) {
            return;
        }
        for (int i = 0; i < events.length(); i++) {
            try {
                // Entries are injected one at a time in array order, so a bad entry skips only
                // itself. For example, with three entries where the second cannot be parsed, the
                // first and third are still injected.
                this.sink.injectEvent(AnalyticsEvent.fromJson(this.sink.objectFactory, events.get(i).toString()));
            } catch (JSONException ignored) {
                // entries that cannot be parsed are skipped
            }
        }
    }
}
