/*
 * Robolectric tests of MainActivity's start-up against the backend that BackendTest provides. The
 * cases cover an unknown device, a registered user, no server listening, and a reply that is not
 * JSON. Each test starts MainActivity and then checks its views, the state ApiClient has stored
 * and any dialog that was shown. The static helpers awaitImage and failedDialogShown poll or
 * search the UI, and other tests in the package can call them.
 */
package com.renremex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.main.RegisterCallback;
import common.app.net.api.ApiClient;

import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends BackendTest {
    @Test
    public void unknownUserSeesBundledAboutTexts() {
        MainActivity activity;
        synchronized (backend) { // the backend answers the splash only after onCreate's texts are blanked
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Blanking both texts means the equality checks below pass only if handling the reply
            // writes the bundled strings back; text left over from the layout would not pass.
            activity.aboutParagraph1View.setText("");
            activity.aboutParagraph2View.setText("");
        }
        settle();
        assertEquals(activity.getString(R.string.about_para1), activity.aboutParagraph1View.getText().toString());
        assertEquals(activity.getString(R.string.about_para2), activity.aboutParagraph2View.getText().toString());
        // Every path in this class must end with progressLayout GONE, so each test checks it.
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
        assertEquals("$4.00", ((TextView) activity.findViewById(R.id.price)).getText().toString());
    }

    @Test
    public void knownUserIsStoredAndGreeted() throws Exception {
        String userId = register();
        MainActivity activity = start();
        assertEquals(userId, ApiClient.getUserId());
        assertTrue(ApiClient.isRegistered());
        // The "{}" default turns missing userData into a JSONException from getString rather than
        // a null to parse.
        assertEquals("Test User", new JSONObject(ApiClient.getPrefs().getString("userData", "{}")).getString("name"));
        assertTrue(ApiClient.getProfileImageUrl().endsWith("/images/profile.png"));
        assertEquals("Welcome back to StarChat!", activity.aboutParagraph1View.getText().toString());
        assertTrue(activity.aboutParagraph2View.getText().toString().startsWith("Ask our astrologers"));
        assertEquals("Test User", activity.userNameView.getText().toString());
        assertEquals("1990-01-02", activity.dobView.getText().toString());
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
        awaitImage(activity.navHeaderImage);
    }

    @Test
    public void transportFailureOnlyHidesProgress() throws Exception {
        // Binding port 0 and then closing the socket leaves a local port with nothing listening,
        // so the app's request fails at connect time and never gets an HTTP reply.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("backend.url", "http://127.0.0.1:" + closed.getLocalPort());
        }
        MainActivity activity = start();
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
        // A failed connection must neither store a user id nor raise the failure dialog that an
        // unparsable reply gets.
        assertNull(ApiClient.getUserId());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void unparsableSplashReplyShowsFailedDialog() {
        MainActivity activity = start();
        // Set visible first so that the GONE check below proves the callback hid it.
        activity.progressLayout.setVisibility(View.VISIBLE);
        // Calling the callback directly sends a non-JSON body down the success path without any
        // request being made.
        new RegisterCallback(activity).onSuccess("<html>Bad Gateway</html>");
        assertTrue(failedDialogShown());
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
    }

    // ---- helpers

    /** Waits until Picasso has put a downloaded image (its own drawable type) into the view. */
    static void awaitImage(ImageView view) {
        // At most 200 rounds, each 25 ms of real sleep plus 50 ms of looper time, which is about 5
        // s of wall clock and 10 s of looper time before the assertion fails.
        for (int i = 0; i < 200 && !isDownloaded(view); i++) {
            sleep(25);
            // Picasso hands finished images over in batches 200 ms apart on the looper clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("image loaded", isDownloaded(view));
    }

    private static boolean isDownloaded(ImageView view) {
        // The class is compared by simple name, so a placeholder or error drawable of another
        // class does not count as downloaded.
        return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
    }

    static boolean failedDialogShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches contained text case-insensitively, so a longer text that
        // includes this sentence also counts.
        dialog.getWindow().getDecorView().findViewsWithText(found, "The chat could not be loaded.", View.FIND_VIEWS_WITH_TEXT);
        // Both conditions are needed: a dialog that is still the latest one but was dismissed
        // fails through isShowing.
        return dialog.isShowing() && !found.isEmpty();
    }
}
