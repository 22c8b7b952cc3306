package com.renremex.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends BackendTest {
    @Test
    public void unknownUserSeesBundledAboutTexts() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        assertEquals(activity.getString(R.string.about_para1), activity.aboutParagraph1View.getText().toString());
        assertEquals(View.GONE, activity.progressLayout.getVisibility());
        assertEquals("$4.00", ((TextView) activity.findViewById(R.id.price)).getText().toString());
    }
}
