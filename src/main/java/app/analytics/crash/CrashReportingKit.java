/*
 * A kit with a fixed version and identifier, whose i override does nothing and returns null.
 */
package app.analytics.crash;

import f.a.a.a.l;

/**
 * The crash reporting kit; it has no work of its own here.
 */
public class CrashReportingKit extends l {
    @Override
    public String l() {
        return "1.0.0";
    }

    @Override
    public Object i() {
        return null;
    }

    @Override
    public String j() {
        return "app.analytics:analytics-crash";
    }
}
