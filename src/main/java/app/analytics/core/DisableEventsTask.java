/*
 * Runnable that turns off the handler's current AnalyticsController.
 */
package app.analytics.core;

import android.util.Log;

public class DisableEventsTask implements Runnable {
    public final AnalyticsHandler controller;


    public DisableEventsTask(AnalyticsHandler aController) {
        this.controller = aController;
    }


    @Override
    public void run() {
        try {
            AnalyticsController previousController = this.controller.analyticsController;
            // The replacement is installed before the old controller is disabled, so later calls
            // through the handler, such as SetSettingsTask, reach the disabled one.
            this.controller.analyticsController = new DisabledAnalyticsController();
            previousController.disable();

        } catch (Exception e) {
            if (f.a.a.a.f_2.a().a("Answers", Log.ERROR)) {
                Log.e("Answers", "Failed to disable events", e);
            }
        }
    }


}
