/*
 * Keeps the current analytics controller and hands every change to one single-thread executor, so
 * settings and disable tasks run one at a time in the order they were submitted.
 */
package app.analytics.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds the current controller and changes it only on its own single thread: settings through
 * SetSettingsTask, disabling through DisableEventsTask.
 */
public class AnalyticsHandler {
    /**
     * Volatile, so a controller swapped in on the executor's thread is seen at once by other
     * threads, including tests that read or replace it.
     */
    public volatile AnalyticsController analyticsController = new EnabledAnalyticsController();
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void setAnalyticsSettingsData(f.a.a.a.p.g.b_2 analyticsSettingsData, String appIdentifier) {
        // The Future from submit is dropped, so an exception thrown by the task stays inside it
        // and never reaches this caller.
        this.executor.submit(new SetSettingsTask(this, analyticsSettingsData, appIdentifier));
    }

    public void disable() {
        this.executor.submit(new DisableEventsTask(this));
    }
}
