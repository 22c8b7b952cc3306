/*
 * A controller that only records what it is given, in public fields: the last settings and app
 * identifier, the last listener, and an enabled flag toggled by enable and disable. Later calls
 * overwrite earlier values, and null is stored as given.
 */
package app.analytics.core;

/**
 * The controller the handler starts with. It keeps the settings and app identifier it is given,
 * its listener and whether it is enabled.
 */
public class EnabledAnalyticsController implements AnalyticsController {
    public f.a.a.a.p.g.b_2 settings;
    public String appIdentifier;
    public AnalyticsSession.Listener listener;
    /**
     * Starts true, so a new controller counts as enabled before enable is ever called.
     */
    public boolean enabled = true;

    @Override
    public void enable() {
        this.enabled = true;
    }

    @Override
    public void setListener(AnalyticsSession.Listener analyticsSettingsListener) {
        this.listener = analyticsSettingsListener;
    }

    @Override
    public void setAnalyticsSettingsData(f.a.a.a.p.g.b_2 analyticsSettingsData, String appIdentifier) {
        this.settings = analyticsSettingsData;
        this.appIdentifier = appIdentifier;
    }

    @Override
    public void disable() {
        this.enabled = false;
    }
}
