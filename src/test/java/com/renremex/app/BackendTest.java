/*
 * Base class for tests that talk to a local backend. Before each test it points ApiClient at that
 * backend through the backend.url property; after each test it lets pending requests finish and
 * calls a_2.reset(). Its static helpers wait for replies by pumping the main looper, and turn
 * callback-style ApiClient calls into plain return values.
 */
package com.renremex.app;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.api.ResultListener;
import backend.StandInBackend;
import c.c.a.a.a.a_2;
import com.network.Network;
import com.squareup.picasso.PicassoProvider;
import common.app.net.api.ApiClient;

import org.json.JSONObject;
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
    /**
     * Static, so it is started once and shared by every test in the JVM.
     */
    public static StandInBackend backend;

    @Before
    public void pointAtBackend() {
        if (backend == null) {
            backend = StandInBackend.start(0);
        }
        // Set again before every test, because a test may point the property elsewhere, as the
        // failed-delete test does.
        System.setProperty("backend.url", backend.url());
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void finishRequestsAndResetStore() {
        // Settling first keeps a late reply from this test from landing in the next one.
        settle();
        a_2.reset();
    }

    /** Runs the main looper until every request the app sent has been answered. */
    public static void settle() {
        // A 10 second cap: if requests are still in flight by then, the loop ends anyway and the
        // test goes on to its assertions.
        long end = System.currentTimeMillis() + 10000;
        do {
            // idle runs every task queued on the main looper, which is where ApiClient delivers
            // replies.
            shadowOf(Looper.getMainLooper()).idle();
            if (Network.inFlight() == 0) {
                break;
            }
            // A short sleep gives outstanding requests time to finish before the next pass.
            sleep(5);
        } while (System.currentTimeMillis() < end);
        // One more idle runs anything posted to the main looper after the last pass.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Rethrown unchecked, so callers need no throws clause.
            throw new RuntimeException(e);
        }
    }

    /** Starts the main screen and lets its requests answer. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /** A registered user on this install, made as RegisterFragment uploads a profile; returns the user id. */
    public static String register() {
        try {
            JSONObject profile = new JSONObject().put("name", "Test User").put("email", "test@example.com")
                    .put("date_of_birth", "1990-01-02").put("time_of_birth", "09:05 PM").put("country", "India")
                    .put("state", "Goa").put("location", "Panaji").put("gender", "female").put("time_accuracy", 1)
                    .put("device_type", "android").put("gcm_id", "YOUR_GCM_ID")
                    .put("device_token", ApiClient.getDeviceToken());
            String[] reply = new String[1];
            // A null file means only the text fields are sent, a profile without a picture.
            ApiClient.upload(listener(reply), profile.toString(), "https://api.example/apis/public/api/profile", null);
            settle();
            return new JSONObject(reply[0]).getJSONObject("body").getString("user_id");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts to the backend as the app does and returns its reply. */
    public static JSONObject post(String path, JSONObject body) {
        try {
            String[] reply = new String[1];
            ApiClient.post(listener(reply), body, "https://api.example/apis/public/api/" + path);
            settle();
            return new JSONObject(reply[0]);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Keeps a reply's text in reply[0]; a failure fails the test. */
    public static ResultListener listener(String[] reply) {
        return new ResultListener() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onFailure(String result) {
                throw new AssertionError(result);
            }
        };
    }
}
