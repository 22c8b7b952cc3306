/*
 * Declares only the empty Listener type that controllers accept and store.
 */
package app.analytics.core;

/**
 * An analytics session; only its listener type is used, and nothing calls it yet.
 */
public class AnalyticsSession {
    public interface Listener {
    }
}
