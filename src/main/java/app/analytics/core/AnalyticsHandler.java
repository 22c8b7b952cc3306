package app.analytics.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Holds the current controller and changes it only on its own single thread: settings through
 * SetSettingsTask, disabling through DisableEventsTask.
 */
public class AnalyticsHandler {
    public volatile AnalyticsController analyticsController = new EnabledAnalyticsController();
    public final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "Answers Events Handler");
            thread.setDaemon(true);
            return thread;
        }
    });

    public void setAnalyticsSettingsData(f.a.a.a.p.g.b_2 analyticsSettingsData, String appIdentifier) {
        this.executor.submit(new SetSettingsTask(this, analyticsSettingsData, appIdentifier));
    }

    public void disable() {
        this.executor.submit(new DisableEventsTask(this));
    }
}
