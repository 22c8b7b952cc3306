/*
 * Drives the My account form, a RegisterFragment opened from the drawer. The tests go through the
 * country dialog and its search filter, the state dialog, the date and time pickers, the gender
 * and time-accuracy checks and submit. They then check what ApiClient stores and what the next
 * start of MainActivity shows. Other tests cover checks that refuse to send, countries without a
 * state list, editing a stored profile, and a camera picture that needs a permission first. The
 * helpers open the form and the country dialog, type a search and wait for the filter's result,
 * and find the state dialog's ok button.
 */
package com.renremex.app;

import static com.renremex.app.AskQuestionTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.network.Network;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.country.CountryAdapter;
import app.country.CountryFilter;
import app.country.RegisterFragment;
import common.app.net.api.ApiClient;

/** Job 14: the My account screen (app.country). */
public class MyAccountTest extends BackendTest {

    @Test
    public void registersThroughTheScreen() throws Exception {
        MainActivity activity = start();
        RegisterFragment form = openMyAccount(activity);

        RecyclerView list = openCountryDialog(form);
        // The query "sta" leaves a single row, which row 0 then is.
        search(list, "sta", 1);
        clickRow(list, 0);
        assertEquals("United States", form.country.getText().toString());
        form.state.performClick();
        // Ticking the third state and pressing ok puts its name into the state field.
        form.stateCheck[2].performClick();
        okButton(form.mainLayout).performClick();
        assertEquals("New York", form.state.getText().toString());

        form.dob.performClick();
        form.year.setValue(1990);
        // A month picker value of 2 shows as 03 in the date below, so that picker counts from 0.
        form.month.setValue(2);
        form.day.setValue(7);
        form.done_date.performClick();
        assertEquals("1990-03-07", form.dob.getText().toString());
        form.tob.performClick();
        form.hour.setValue(9);
        form.minute.setValue(5);
        // With amPm at 1 the time reads PM; the field shows two spaces before PM while the stored
        // userData has one.
        form.amPm.setValue(1);
        form.done_time.performClick();
        assertEquals("09:05  PM", form.tob.getText().toString());
        form.female.performClick();
        // Ticking this check is what makes time_accuracy 1 in the data that was sent.
        form.timeAccuracy.performClick();
        fill(form, "Priya Nair", "Boston");
        form.submitButton.performClick();
        settle();

        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());
        assertTrue(ApiClient.isRegistered());
        String userId = ApiClient.getUserId();
        assertNotNull(userId);
        // userData holds, as a JSON string, the profile the form sent.
        JSONObject sent = new JSONObject(ApiClient.getPrefs().getString("userData", null));
        assertEquals("09:05 PM", sent.getString("time_of_birth"));
        assertEquals(1, sent.getInt("time_accuracy"));
        // After a successful submit the form is no longer the fragment in content_main.
        assertFalse(activity.getSupportFragmentManager().findFragmentById(R.id.content_main) instanceof RegisterFragment);

        // A second start must read the stored profile back into the drawer header and dobView,
        // with the same user id.
        MainActivity next = start();
        assertEquals("Priya Nair", ((TextView) next.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1990-03-07", next.dobView.getText().toString());
        assertEquals(userId, ApiClient.getUserId());
    }

    @Test
    public void refusesEmptyFieldAndShortCityWithoutSending() {
        RegisterFragment form = openMyAccount(start());
        form.male.performClick();
        form.tob.performClick();
        form.done_time.performClick();
        fill(form, "Arun", "Pune");
        // The date of birth was never set, so the form refuses; Network.inFlight() at 0 shows that
        // no request went out.
        form.submitButton.performClick();
        assertEquals("No fields should be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Network.inFlight());

        ShadowToast.reset();
        form.dob.performClick();
        form.done_date.performClick();
        // A one-letter city is refused with the same message as an empty field.
        form.city.setText("P");
        form.submitButton.performClick();
        assertEquals("No fields should be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Network.inFlight());
        // Even after settle() no registration happened.
        settle();
        assertFalse(ApiClient.isRegistered());
    }

    @Test
    public void countryWithoutStatesTakesTypedState() {
        RegisterFragment form = openMyAccount(start());
        RecyclerView list = openCountryDialog(form);
        // With the full list of four countries, row 3 is a country without a state list.
        clickRow(list, 3);
        assertEquals("Singapore", form.country.getText().toString());
        form.state.performClick();
        assertFalse(form.stateDialog.isShowing());
        // The state field loses its click listener and becomes typeable, so the user types the
        // state in.
        assertFalse(form.state.hasOnClickListeners());
        assertTrue(form.state.isFocusableInTouchMode());
    }

    @Test
    public void stateTappedBeforeStatesLoadTakesTypedState() {
        RegisterFragment form = openMyAccount(start());
        // Tapping state before any states have loaded also turns it into a typed field.
        form.state.performClick();
        assertFalse(form.state.hasOnClickListeners());
        assertTrue(form.state.isFocusableInTouchMode());
    }

    @Test
    public void countrySearchRunsOnTheFullListAndChangesItOnlyWhenPublished() {
        RecyclerView list = openCountryDialog(openMyAccount(start()));
        search(list, "ind", 1);
        // Going from "ind" to "in" widens the result from 1 to 2, so each query runs on the full
        // list and not on the previous result.
        search(list, "in", 2);
        CountryAdapter adapter = (CountryAdapter) list.getAdapter();
        ((CountryFilter) adapter.getFilter()).performFiltering("ind");
        assertEquals(2, adapter.getItemCount());
        // An empty query brings back all four countries.
        search(list, "", 4);
    }

    @Test
    public void registeredUserSeesStoredProfileAndUpdatesIt() {
        // register() leaves a stored profile, and the form must show each of its fields.
        String userId = register();
        RegisterFragment form = openMyAccount(start());
        assertEquals("Test User", form.name.getText().toString());
        assertEquals("test@example.com", form.email.getText().toString());
        assertEquals("1990-01-02", form.dob.getText().toString());
        assertEquals("09:05 PM", form.tob.getText().toString());
        assertEquals("India", form.country.getText().toString());
        assertEquals("Goa", form.state.getText().toString());
        assertEquals("Panaji", form.city.getText().toString());
        assertTrue(form.female.isChecked());
        assertTrue(form.timeAccuracy.isChecked());

        // Only the name changes; the user id stays the same, so submitting updates the profile and
        // does not create a new one.
        form.name.setText("Test K User");
        form.submitButton.performClick();
        settle();
        assertEquals("Registered Successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(userId, ApiClient.getUserId());
        assertEquals("Test K User", ((TextView) start().findViewById(R.id.tv_name)).getText().toString());
    }

    @Test
    public void cameraImageAsksPermissionFirstThenIsSavedAndShown() {
        MainActivity activity = start();
        RegisterFragment form = openMyAccount(activity);
        form.userImage.performClick();
        // The camera choice asks for the permission and does not start the camera yet.
        form.camera.performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        // Only the low 16 bits are compared, so any bits added above the request code do not
        // matter.
        assertEquals(200, asked.requestCode & 0xffff);
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        // The permission request is recorded as a started activity, and no further activity
        // follows it, so the camera intent is not sent before the grant.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The grant result is delivered by hand, as the system would do after the user allows it.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());

        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        // The camera result returns the picture as the "data" extra, as a small capture does.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
        // assertSame proves the form shows the returned bitmap itself.
        assertSame(photo, ((BitmapDrawable) form.userImageView.getDrawable()).getBitmap());
        assertEquals("profile.png", form.profileImageFile.getName());
        // The picture was also written to profile.png, which is not empty.
        assertTrue(form.profileImageFile.length() > 0);
    }

    // ---- helpers

    private static RegisterFragment openMyAccount(MainActivity activity) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.my_account, 0);
        // The fragment is read from content_main only after settle().
        settle();
        return (RegisterFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_main);
    }

    private static void fill(RegisterFragment form, String name, String city) {
        form.name.setText(name);
        // Every test uses the same email, so only name and city vary.
        form.email.setText("someone@example.com");
        form.city.setText(city);
    }

    private static RecyclerView openCountryDialog(RegisterFragment form) {
        form.country.performClick();
        // Idling lets the dialog appear before its list is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().findViewById(R.id.dialog_recyler);
    }

    /** Types the query; the filter runs on a background thread, so waits until the count changes. */
    private static void search(RecyclerView list, String query, int expected) {
        // The count before typing is what the wait loop below compares against.
        int before = list.getAdapter().getItemCount();
        ((SearchView) ShadowDialog.getLatestDialog().findViewById(R.id.search)).setQuery(query, false);
        // The wait gives up after 5 seconds, and the final assertion then reports the wrong count.
        long end = System.currentTimeMillis() + 5000;
        while (list.getAdapter().getItemCount() == before && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(5);
        }
        // Ten more short rounds after the first change let a later published result arrive, so the
        // count is read at its final value.
        for (int i = 0; i < 10; i++) {
            sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(expected, list.getAdapter().getItemCount());
    }

    private static void clickRow(RecyclerView list, int position) {
        // row() comes from AskQuestionTest and returns the view holder at that position.
        row(list, position).itemView.performClick();
        settle();
    }

    /**
     * Searches the layout depth first for a Button whose text is exactly "ok", case included, and
     * returns null if there is none.
     */
    private static Button okButton(ViewGroup layout) {
        for (int i = 0; i < layout.getChildCount(); i++) {
            View child = layout.getChildAt(i);
            if (child instanceof Button && "ok".contentEquals(((Button) child).getText())) {
                return (Button) child;
            }
            Button found = child instanceof ViewGroup ? okButton((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
