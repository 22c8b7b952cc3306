/*
 * Robolectric tests of WelcomeActivity's two launch paths. On a first run it shows a three-page
 * ViewPager whose start button opens MainActivity. Once MainActivity has run, it forwards at once
 * without inflating the pager. pageImage finds a page's fragment by its position field and polls
 * until that page's image view has a drawable.
 */
package com.renremex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.ui.welcome.WelcomePageFragment;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 16: the launcher's welcome pages on a first run, and straight to MainActivity later. */
public class WelcomeTest extends BackendTest {
    @Test
    public void firstRunShowsThreePagesWithTheirImagesThenStartOpensMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        ViewPager pager = welcome.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        String[] images = {"applandingpag1", "applandingpage2", "splash_photo"};
        for (int i = 0; i < 3; i++) {
            // Passing false jumps straight to the page, so no scroll animation has to finish
            // before the page is checked.
            pager.setCurrentItem(i, false);
            String bitmap = shadowOf(((BitmapDrawable) pageImage(welcome, i)).getBitmap()).getDescription();
            // The trailing space keeps a resource name from matching a longer name it is a prefix
            // of in the bitmap's description.
            assertTrue(bitmap, bitmap.contains("drawable/" + images[i] + " "));
        }
        welcome.findViewById(R.id.btn_start).performClick();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
    }

    /** The page's image once Picasso has put it in R.id.iv_page. */
    static Object pageImage(WelcomeActivity welcome, int position) {
        // Idling first runs the pager's pending fragment work, so getFragments already holds the
        // pages.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment page : welcome.getSupportFragmentManager().getFragments()) {
            if (((WelcomePageFragment) page).position == position) {
                ImageView view = page.getView().findViewById(R.id.iv_page);
                // Up to 250 rounds of 20 ms looper time and 5 ms real sleep, which is about 5 s of
                // looper time; a view still empty after that returns null to the caller.
                for (int i = 0; i < 250 && view.getDrawable() == null; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    sleep(5);
                }
                return view.getDrawable();
            }
        }
        throw new AssertionError("no page " + position);
    }

    @Test
    public void laterRunsOpenMainAtOnce() {
        // Running MainActivity once and settling is what makes the next launch count as a later
        // run here.
        Robolectric.buildActivity(MainActivity.class).setup();
        settle();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        // No pager means the welcome layout was never set before forwarding.
        assertNull(welcome.findViewById(R.id.view_pager));
    }
}
