/*
 * Robolectric tests run after the app's start: the order of the started kits, the settings
 * reaching the first controller, and what happens when a controller throws. Assertions about
 * handler state wait on drain, because the handler changes controllers on its own thread.
 */
package com.renremex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import app.analytics.CrashlyticsKit;
import app.analytics.core.AnalyticsKit;
import app.analytics.core.DisabledAnalyticsController;
import app.analytics.core.EnabledAnalyticsController;
import app.analytics.core.SetSettingsTask;
import app.analytics.crash.CrashReportingKit;
import app.analytics.ndk.NdkKit;

import f.a.a.a.f_2;
import f.a.a.a.l;
import f.a.a.a.p.g.b_2;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** Job 18: the kits the app's start hands to the kit runtime, and the analytics controller. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /** A controller whose changes fail. */
    static class FailingController extends EnabledAnalyticsController {
        /**
         * Set before the throw, so the test can tell that disable was reached even though it
         * failed.
         */
        boolean disableCalled;

        public void setAnalyticsSettingsData(b_2 settings, String appIdentifier) {
            throw new IllegalStateException("settings refused");
        }

        public void disable() {
            disableCalled = true;
            throw new IllegalStateException("disable refused");
        }
    }

    static AnalyticsKit analyticsKit() {
        // Relies on AnalyticsKit being the first entry in the started list, which the first test
        // checks.
        return (AnalyticsKit) f_2.b().started.get(0);
    }

    /** Waits until the handler's own thread has run what was handed to it. */
    static void drain(AnalyticsKit kit) throws Exception {
        // The executor runs tasks one at a time in order, so get on this empty task returns only
        // after everything queued before it has run.
        kit.handler.executor.submit(() -> { }).get();
    }

    @Test
    public void startRunsTheThreeKitsInOrderAndAppliesTheSettings() throws Exception {
        List<l> started = f_2.b().started;
        assertEquals(4, started.size());
        assertEquals(AnalyticsKit.class, started.get(0).getClass());
        assertEquals(NdkKit.class, started.get(1).getClass());
        assertEquals(CrashReportingKit.class, started.get(2).getClass());
        assertEquals(CrashlyticsKit.class, started.get(3).getClass());
        AnalyticsKit kit = analyticsKit();
        // Without drain, the settings task may not have run yet, and controller.settings could
        // still be null.
        drain(kit);
        EnabledAnalyticsController controller = (EnabledAnalyticsController) kit.handler.analyticsController;
        assertSame(f_2.b().settings, controller.settings);
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), controller.appIdentifier);
    }

    @Test
    public void disablingSwapsInTheDisabledControllerEvenWhenTheOldOneThrows() throws Exception {
        AnalyticsKit kit = analyticsKit();
        FailingController old = new FailingController();
        // Replaced directly through the public volatile field, so the handler's thread sees the
        // failing controller.
        kit.handler.analyticsController = old;
        // Clearing the flag and calling i again takes AnalyticsKit's disable branch.
        f_2.b().settings.enabled = false;
        kit.i();
        drain(kit);
        assertTrue(old.disableCalled);
        assertEquals(DisabledAnalyticsController.class, kit.handler.analyticsController.getClass());
    }

    @Test
    public void aFailingSettingsChangeIsOnlyLogged() {
        AnalyticsKit kit = analyticsKit();
        kit.handler.analyticsController = new FailingController();
        // run is called on the test thread, not through the executor, so the log line exists
        // before the assertion reads it.
        new SetSettingsTask(kit.handler, new b_2(), "com.renremex.app").run();
        assertEquals("Failed to set analytics settings data", ShadowLog.getLogsForTag("Answers").get(0).msg);
    }
}
