package com.renremex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.StandInBackend;
import c.c.a.a.a.a_2;
import com.network.Network;
import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test's app against the stand-in backend, started once on a free loopback port, with
 * the Picasso provider created as Android creates the providers of a merged manifest.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTest {
    public static StandInBackend backend;

    @Before
    public void pointAtBackend() {
        if (backend == null) {
            backend = StandInBackend.start(0);
        }
        System.setProperty("backend.url", backend.url());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void finishRequestsAndResetStore() {
        settle();
        a_2.reset();
    }

    /** Runs the main looper until every request the app sent has been answered. */
    public static void settle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (Network.inFlight() == 0) {
                break;
            }
            sleep(5);
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
