/*
 * A kit whose i override picks one of two handler calls from the settings' enabled flag. Both
 * calls only queue work on the handler's thread, so i can return null before that work has run.
 */
package app.analytics.core;

import f.a.a.a.l;
import f.a.a.a.p.g.b_2;

/**
 * The analytics kit. When it starts it reads the runtime's settings: with analytics on it applies
 * them through its handler, with analytics off it disables the handler's events.
 */
public class AnalyticsKit extends l {
    public final AnalyticsHandler handler = new AnalyticsHandler();

    @Override
    public String l() {
        return "1.0.0";
    }

    @Override
    public Object i() {
        b_2 settings = this.runtime.settings;
        if (settings.enabled) {
            // The context's package name is the app identifier the controller keeps.
            this.handler.setAnalyticsSettingsData(settings, this.context.getPackageName());
        } else {
            this.handler.disable();
        }
        return null;
    }

    @Override
    public String j() {
        return "app.analytics:analytics-core";
    }
}
