/*
 * Checks the Support screen's mail and visit buttons and the main screen's share button by
 * clicking each one and reading the Intent that the shadow activity records as the next started
 * activity.
 */
package com.renremex.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;

/** Jobs 12 and 15: Support's mail and website, and the share button. */
public class ContactTest extends BackendTest {
    /**
     * Set anew by startMain at the start of every test.
     */
    MainActivity activity;

    void startMain() {
        activity = start();
    }

    void openSupport() {
        startMain();
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.support, 0);
        settle();
    }

    @Test
    public void mailOpensAnEmailChooserToSupport() {
        openSupport();
        activity.findViewById(R.id.mail).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The mail intent is wrapped in a chooser, so the real send intent is read from
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        // message/rfc822 narrows the chooser to apps that send email.
        assertEquals("message/rfc822", mail.getType());
        assertArrayEquals(new String[] {activity.getString(R.string.email)},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    @Test
    public void visitOpensTheWebsite() {
        openSupport();
        activity.findViewById(R.id.visit).performClick();
        Intent visit = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, visit.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.website)), visit.getData());
    }

    @Test
    public void shareSendsTheStoreLink() {
        startMain();
        activity.findViewById(R.id.share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the store page for the app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=com.renremex.app",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }
}
