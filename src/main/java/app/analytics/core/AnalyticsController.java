/*
 * Controller contract for enabling and disabling event handling, taking a session listener and
 * settings data.
 */
package app.analytics.core;

public interface AnalyticsController extends f.a.a.a.p.d.e_2 {
    void enable();

    void setListener(AnalyticsSession.Listener analyticsSettingsListener);

    void setAnalyticsSettingsData(f.a.a.a.p.g.b_2 analyticsSettingsData, String appIdentifier);

    void disable();
}
