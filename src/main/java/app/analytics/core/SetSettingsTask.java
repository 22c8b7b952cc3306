/*
 * Runnable passing settings data and a name to the handler's controller; failures are logged, not
 * rethrown.
 */
package app.analytics.core;

import android.util.Log;

public class SetSettingsTask implements Runnable {
    public final AnalyticsHandler controller;
    public final f.a.a.a.p.g.b_2 settings;
    public final String name;


    public SetSettingsTask(AnalyticsHandler aController, f.a.a.a.p.g.b_2 settings, String aName) {
        this.controller = aController;
        this.settings = settings;
        this.name = aName;
    }


    @Override
    public void run() {
        try {
            // The controller is read at run time, not at construction, so after DisableEventsTask
            // has run the settings reach the disabled controller.
            this.controller.analyticsController.setAnalyticsSettingsData(this.settings, this.name);
        } catch (Exception e) {
            if (f.a.a.a.f_2.a().a("Answers", Log.ERROR)) {
                Log.e("Answers", "Failed to set analytics settings data", e);
            }
        }
    }


}
