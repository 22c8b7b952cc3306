/*
 * Checks MainActivity's drawer: the toolbar icon opens it and hides the keyboard, each menu item
 * either opens its fragment on the back stack or starts a view intent, the header opens My
 * account, and back closes an open drawer before it pops a fragment. startMain sets the shared
 * fields; pick and openDrawer both end in frames(), which runs the drawer's slide by hand so its
 * open state is final before the assertions.
 */
package com.renremex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.about.AboutUsFragment;
import app.branolio.BranolioListFragment;
import app.country.RegisterFragment;
import app.help.HelpFragment;
import app.ui.support.SupportFragment;

import com.google.android.material.navigation.NavigationView;

import java.time.Duration;

import org.junit.Test;

/** Job 8: the drawer, its items and header, and back. */
public class NavigationTest extends BackendTest {
    /**
     * These three fields are set by startMain and used by every helper.
     */
    MainActivity activity;
    DrawerLayout drawer;
    NavigationView nav;

    void startMain() {
        activity = start();
        drawer = activity.findViewById(R.id.drawer_layout);
        nav = activity.findViewById(R.id.nav_view);
    }

    /** Picks a drawer item as the NavigationView does, and lets the app and the drawer finish. */
    void pick(int itemId) {
        // The 0 passes no extra flags to the menu action.
        nav.getMenu().performIdentifierAction(itemId, 0);
        settle();
        frames();
    }

    void openDrawer() {
        activity.toolbar.findViewById(R.id.navigation).performClick();
        frames();
    }

    /** Runs the drawer's slide, which a device runs while drawing and Robolectric never draws. */
    void frames() {
        // Sixty steps of 16 ms give just under a second of slide, so the drawer finishes opening
        // or closing.
        for (int i = 0; i < 60; i++) {
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    @Test
    public void menuIconOpensDrawerHidingTheKeyboardAndHomeOnlyClosesIt() {
        startMain();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        activity.chatboxEditText.requestFocus();
        // The keyboard is shown first so the next check proves that opening the drawer hid it.
        imm.showSoftInput(activity.chatboxEditText, 0);
        openDrawer();
        assertTrue(drawer.isDrawerOpen(Gravity.START));
        assertFalse(shadowOf(imm).isSoftInputVisible());
        pick(R.id.home);
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        // Home only closes the drawer: no fragment is shown and no activity is started.
        assertNull(shown());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void itemsOpenTheirScreensOnTheBackStack() {
        startMain();
        Object[][] items = {
                {R.id.about, AboutUsFragment.class, "About"},
                {R.id.branolio_list, BranolioListFragment.class, "BranolioList"},
                {R.id.help, HelpFragment.class, "Help"},
                {R.id.my_account, RegisterFragment.class, "Register"},
                {R.id.support, SupportFragment.class, "Support"},
        };
        FragmentManager fm = activity.getSupportFragmentManager();
        // Each item adds one back stack entry, so entry i carries the name of the i-th item.
        for (int i = 0; i < items.length; i++) {
            openDrawer();
            pick((Integer) items[i][0]);
            assertEquals(items[i][1], shown().getClass());
            assertEquals(items[i][2], fm.getBackStackEntryAt(i).getName());
            assertFalse(drawer.isDrawerOpen(Gravity.START));
        }
    }

    @Test
    public void termsAndPrivacyOpenTheirAddresses() {
        startMain();
        // Terms and privacy each start a view intent for an address read from string resources.
        pick(R.id.terms);
        Intent terms = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.contract)), terms.getData());
        pick(R.id.privacy);
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.terms)), privacy.getData());
    }

    @Test
    public void headerOpensMyAccount() {
        startMain();
        // Clicking the header view opens the same fragment and back stack entry as the My account
        // item.
        nav.getHeaderView(0).performClick();
        settle();
        assertEquals(RegisterFragment.class, shown().getClass());
        assertEquals("Register", activity.getSupportFragmentManager().getBackStackEntryAt(0).getName());
    }

    @Test
    public void backClosesAnOpenDrawerFirstThenPops() {
        startMain();
        pick(R.id.about);
        openDrawer();
        // The first back only closes the open drawer and leaves About on screen.
        activity.onBackPressed();
        frames();
        assertFalse(drawer.isDrawerOpen(Gravity.START));
        assertEquals(AboutUsFragment.class, shown().getClass());
        // The second back pops About; the activity keeps running because a back stack entry was
        // popped.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shown());
        assertFalse(activity.isFinishing());
    }
}
