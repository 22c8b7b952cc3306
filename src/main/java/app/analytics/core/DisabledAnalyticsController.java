/*
 * A do-nothing controller: each of the four methods ignores its arguments and changes no state, so
 * settings or listeners given after disabling are dropped.
 */
package app.analytics.core;

/**
 * The controller in place once events are disabled: every call does nothing.
 */
public class DisabledAnalyticsController implements AnalyticsController {
    @Override
    public void enable() {
    }

    @Override
    public void setListener(AnalyticsSession.Listener analyticsSettingsListener) {
    }

    @Override
    public void setAnalyticsSettingsData(f.a.a.a.p.g.b_2 analyticsSettingsData, String appIdentifier) {
    }

    @Override
    public void disable() {
    }
}
