/*
 * Walks the app from WelcomeActivity to MainActivity, fills in and submits My account, and prints
 * the visible text of each screen by walking its decor view. Native graphics mode is needed so
 * that drawing the decor view into a bitmap gives real pixels for the PNG.
 */
package com.renremex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.country.RegisterFragment;

import com.google.android.material.navigation.NavigationView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command (left out of the test run): runs the launcher under Robolectric
 * against the stand-in backend, goes through the welcome pages to MainActivity, registers on My
 * account as a new user would, starts the app again and prints what each screen shows; the last
 * screen is saved as target/screenshot.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends BackendTest {
    @Test
    public void run() throws Exception {
        Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        print("Welcome", welcome);
        welcome.findViewById(R.id.btn_start).performClick();
        // The intent recorded from the start button is used to build MainActivity, so it starts as
        // the welcome screen launched it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(welcome).getNextStartedActivity()).setup().get();
        settle();
        print("Main screen, new user", main);

        ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).performClick();
        // Idling runs the header's click work before settle().
        shadowOf(main.getMainLooper()).idle();
        settle();
        RegisterFragment account = (RegisterFragment) main.getSupportFragmentManager().findFragmentById(R.id.content_main);
        account.name.setText("Asha");
        account.email.setText("asha@stars.example");
        account.city.setText("Pune");
        // Country and state are typed straight into their fields instead of being picked in the
        // dialogs.
        account.country.setText("India");
        account.state.setText("Maharashtra");
        account.female.setChecked(true);
        // Pressing the done buttons with the pickers untouched fills the date and time of birth
        // with the pickers' current values, so neither field is left empty.
        account.getView().findViewById(R.id.done_date).performClick();
        account.getView().findViewById(R.id.done_time).performClick();
        print("My account", main);
        account.submitButton.performClick();
        settle();

        // This time no button is pressed: the second launch already records an intent for
        // MainActivity.
        Activity again = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        main = Robolectric.buildActivity(MainActivity.class, shadowOf(again).getNextStartedActivity()).setup().get();
        settle();
        print("Main screen, registered user", main);
        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/screenshot.png");
    }

    private static void print(String title, Activity activity) {
        System.out.println("== " + title);
        print(activity.getWindow().getDecorView());
    }

    private static void print(View view) {
        // A view that is not visible is skipped together with everything inside it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are left out, but edit texts are printed even when empty, so blank form
        // fields still show.
        if (view instanceof TextView && (((TextView) view).length() > 0 || view instanceof EditText)) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
