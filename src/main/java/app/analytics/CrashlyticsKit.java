/*
 * Builds once, in the constructor, a read-only collection holding a new AnalyticsKit, NdkKit and
 * CrashReportingKit in that order, and returns it from g(); l() and j() return fixed strings and
 * i() returns null.
 */
package app.analytics;

import app.analytics.core.AnalyticsKit;
import app.analytics.crash.CrashReportingKit;
import app.analytics.ndk.NdkKit;

import f.a.a.a.l;
import f.a.a.a.m;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

public class CrashlyticsKit extends l implements m {
    public final Collection<? extends l> kits;

    public CrashlyticsKit() {
        super();
        AnalyticsKit crashlyticsCore = new AnalyticsKit();
        NdkKit crashlyticsNdk = new NdkKit();
        CrashReportingKit crashlyticsListener = new CrashReportingKit();
        // The unmodifiable wrapper keeps callers of g() from adding or removing kits.
        this.kits = Collections.unmodifiableCollection(Arrays.asList(new l[]{crashlyticsCore, crashlyticsNdk, crashlyticsListener}));
    }

    @Override
    public Collection<? extends l> g() {
        return this.kits;
    }

    @Override
    public String l() {
        return "2.10.1.34";
    }

    @Override
    public Object i() {
        return null;
    }

    @Override
    public String j() {
        return "com.crashlytics.sdk.android:crashlytics";
    }
}
