/*
 * Opens About, the astrologer list and Help from the drawer and checks what each fragment shows in
 * content_main: HTML text, rows and images loaded from the backend, and Help's expandable topics.
 * A Help question opens a new MainActivity whose chat box is filled in. The last test points
 * backend.url at an address that cannot be reached and checks that each screen hides its indicator
 * and shows an error toast.
 */
package com.renremex.app;

import static com.renremex.app.StartTest.awaitImage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** The drawer's read-only screens: About, the astrologer list and Help. */
public class InfoScreensTest extends BackendTest {
    @Test
    public void aboutShowsHtmlTextAndImage() {
        View screen = open(R.id.about).findViewById(R.id.content_main);
        assertTrue(text(screen, R.id.tv_text).startsWith("StarChat puts your questions to experienced astrologers."));
        awaitImage(screen.findViewById(R.id.iv_image));
    }

    @Test
    public void astrologerListShowsNameAboutAndImage() {
        // The astrologer list must show exactly three rows.
        RecyclerView list = open(R.id.branolio_list).findViewById(R.id.recycler_view);
        assertEquals(3, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Asha Menon", text(row, R.id.name));
        assertTrue(text(row, R.id.desc).startsWith("Vedic astrology, 12 years"));
        awaitImage(row.findViewById(R.id.iv_image));
    }

    @Test
    public void helpChildOpensMainScreenWithItsQuestion() {
        MainActivity activity = open(R.id.help);
        View screen = activity.findViewById(R.id.content_main);
        assertTrue(text(screen, R.id.tv_title).startsWith("Not sure what to ask? Pick a topic"));
        ExpandableListView groups = screen.findViewById(R.id.ex_lisview);
        assertEquals(3, groups.getExpandableListAdapter().getGroupCount());
        // Clicking group 1 expands it; afterwards only that group's lblQuery is visible and group
        // 0's stays hidden.
        groups.performItemClick(groups.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, groups.getChildAt(0).findViewById(R.id.lblQuery).getVisibility());
        assertEquals(View.VISIBLE, groups.getChildAt(1).findViewById(R.id.lblQuery).getVisibility());

        // With group 1 expanded, flat position 2 is that group's first child row (groups 0 and 1
        // come first), so this click picks a question.
        groups.performItemClick(groups.getChildAt(2), 2, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // The recorded intent is used to build a real MainActivity, which shows that the question
        // text travels in it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals("Is this a good year to change jobs?", main.chatboxEditText.getText().toString());
    }

    @Test
    public void screensStopLoadingAndSayWhenTheBackendCannotBeReached() {
        for (int item : new int[]{R.id.about, R.id.branolio_list, R.id.help}) {
            // Port 1 on the loopback address refuses connections, so the screen's request fails.
            System.setProperty("backend.url", "http://127.0.0.1:1");
            View screen = open(item).findViewById(R.id.content_main);
            // The address is restored once open() returns, so the next loop pass and later tests
            // reach the backend again.
            System.setProperty("backend.url", backend.url());
            assertEquals(View.GONE, screen.findViewById(R.id.indicator).getVisibility());
            // The trailing space belongs to the exact expected text.
            assertEquals("Internal error ", ShadowToast.getTextOfLatestToast());
            // Clearing the toasts makes the next pass see only its own toast.
            ShadowToast.reset();
        }
    }

    /**
     * Opens one drawer item on a fresh activity and returns the activity only after settle().
     */
    private static MainActivity open(int item) {
        MainActivity activity = start();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        settle();
        return activity;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
