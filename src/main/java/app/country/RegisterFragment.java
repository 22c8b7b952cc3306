/*
 * Runs a profile form screen. onViewCreated binds the views, starts the countries request through
 * CountriesResponseHandler, sets up number pickers for birth date and time, and keeps the
 * image-source bottom sheet hidden. onClick is the single dispatcher for every clickable view,
 * matched by id. It shows and hides the inline pickers and formats their values into the dob and
 * tob fields, opens the country search dialog and the state radio dialog, and validates and
 * uploads the form. Gallery and camera taps check permissions, start an activity and, in
 * onActivityResult, write profile.png through saveProfileImage, which sets the profileImageFile
 * that submit sends. The helper listeners and handlers are all constructed with this fragment and
 * share its public fields.
 */
package app.country;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.core.content.ContextCompat;

import com.squareup.picasso.Picasso;

import com.renremex.app.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.wang.avi.AVLoadingIndicatorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

import app.ui.KeyboardUtils;
import common.app.net.api.ApiClient;

/**
 * Profile form screen. When ApiClient.isRegistered() is true, it is filled from the JSON stored under
 * "userData". On submit it sends the form with an optional profile image file.
 */
public class RegisterFragment extends Fragment implements View.OnClickListener, DatePickerDialog.OnDateSetListener  {

    /**
     * Null until saveProfileImage or loadSavedProfileImage assigns it; submit passes it as it
     * stands, both in the JSON and as the upload file.
     */
    public File profileImageFile;
    public RadioGroup genderGroup;
    public RadioGroup stateGroup;
    /**
     * Ranges are set in onViewCreated: hour 1–12, minute 0–59, day 1–31, month 0–11 shown as
     * names, year 1920–2019, and amPm 0–1 as an index into amPmList.
     */
    public NumberPicker hour, minute, day, year, month, amPm;
    public EditText city, name, email, country, tob, dob;
    public EditText state;
    public TextView dialogTitle, done_date, done_time, cancel_date, cancel_time;
    public Bitmap bitmap;
    public Dialog stateDialog;
    /**
     * Created empty in onViewCreated; the country dialog builds its CountryAdapter from whatever
     * this holds at tap time.
     */
    public ArrayList<String> countryNames = null;
    public ArrayList<String> stateItems = null;
    public Button submitButton;
    /**
     * 1 when the accuracy checkbox is ticked, otherwise 0. It is read from the stored JSON on load
     * and recomputed on every submit.
     */
    public int time_accuracy;
    public int selectedIndex;
    /**
     * Request codes that onActivityResult compares against to tell a gallery pick from a camera
     * capture.
     */
    public int PICK_IMAGE_REQUEST = 1;
    public int CAPTURE_IMAGE_REQUEST = 2;
    /**
     * Context.getDir("imageDir") names its folder app_imageDir inside the app's data directory, so
     * this fixed path matches what saveProfileImage writes only when that data directory is
     * /data/user/0/com.renremex.app.
     */
    public String ImageDir = "/data/user/0/com.renremex.app/app_imageDir";
    public RadioButton male, female;
    public CheckBox timeAccuracy;
    public String submit_url =null;
    /**
     * The state dialog opens only when this holds more than one entry; each entry's index becomes
     * its radio button id.
     */
    public String states [];
    /**
     * Rebuilt, together with stateGroup, on every call to showStatePickerDialog.
     */
    public RadioButton stateCheck[];

    public LinearLayout userImage,mainLayout;
    public ImageView userImageView;
    public CardView timePicker,dobPicker;
    public TextView gallery, camera;
    /**
     * Controls the gallery/camera sheet; it is hidden until user_image is tapped and hidden again
     * after either option is chosen.
     */
    public BottomSheetBehavior sheetBehavior;
    public RelativeLayout progressBar;
    public String hours[], months[], amPmList[];


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_register, container, false);
    }

    @Override
    @SuppressLint("SetTextI18n")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both lists are created before the countries request below is started.
        countryNames = new ArrayList<>();
        stateItems = new ArrayList<>();
        genderGroup = view.findViewById(R.id.gender);
        progressBar =  view.findViewById(R.id.progressBar);

        CountriesResponseHandler countriesResponseHandler =new CountriesResponseHandler(this);

        ApiClient.get(countriesResponseHandler,"https://api.example/apis/public/api/countries");

        View bottomSheets = view.findViewById(R.id.bottom_nav);
        sheetBehavior = BottomSheetBehavior.from(bottomSheets);
        // A 10000 px peek is taller than the screen, so a collapsed sheet shows in full; being
        // hideable lets it start in, and return to, the hidden state.
        sheetBehavior.setPeekHeight(10000);
        sheetBehavior.setHideable(true);
        sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        gallery = view.findViewById(R.id.gallery);
        camera = view.findViewById(R.id.camara);

        male = view.findViewById(R.id.radio_male);
        female = view.findViewById(R.id.radio_female);

        gallery.setOnClickListener(this);
        camera.setOnClickListener(this);

        // One dialog is created here and reused for every state pick; its content view is set
        // further down.
        stateDialog = new Dialog(getContext());

        done_date = view.findViewById(R.id.done_date);
        done_time = view.findViewById(R.id.done_time);
        cancel_date = view.findViewById(R.id.cancel_date);
        cancel_time = view.findViewById(R.id.cancel_time);
        cancel_date.setOnClickListener(this);
        cancel_time.setOnClickListener(this);

        done_date.setOnClickListener(this);
        done_time.setOnClickListener(this);

        timePicker = view.findViewById(R.id.time_picker);

        hour = view.findViewById(R.id.hour);
        minute = view.findViewById(R.id.minute);

        amPm = view.findViewById(R.id.amPm);
        amPmList = new String[]{"AM", "PM"};

        // amPm keeps its default minimum of 0, so the range 0–1 has exactly as many values as
        // amPmList has labels, as setDisplayedValues needs.
        amPm.setDisplayedValues(amPmList);
        amPm.setMaxValue(1);

        month = view.findViewById(R.id.month);
        day = view.findViewById(R.id.day);
        year = view.findViewById(R.id.year);

        hour.setMaxValue(12);
        hour.setMinValue(1);

        // Minute also keeps its default minimum of 0, giving 0–59.
        minute.setMaxValue(59);

        day.setMaxValue(31);
        day.setMinValue(1);

        // Month values are zero-based so they index months directly; the date code adds 1, e.g.
        // value 2 ("March") becomes "03".
        month.setMinValue(0);
        month.setMaxValue(11);
        months = new String[]{"January", "February", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};

        month.setDisplayedValues(months);
        year.setMinValue(1920);
        year.setMaxValue(2019);

        name = view.findViewById(R.id.et_name);
        name.setSingleLine();

        email = view.findViewById(R.id.et_email);
        email.setSingleLine();

        dob = view.findViewById(R.id.et_dob);
        state = view.findViewById(R.id.et_states);
        state.setOnClickListener(this);
        country = view.findViewById(R.id.tv_country);
        country.setOnClickListener(this);
        dob.setOnClickListener(this);

        tob = view.findViewById(R.id.et_tob);
        tob.setOnClickListener(this);

        // Must run before the findViewById calls on stateDialog, or dialogTitle and mainLayout
        // would be null.
        stateDialog.setContentView(R.layout.dialog_register);

        dialogTitle = stateDialog.findViewById(R.id.title);

        timeAccuracy = view.findViewById(R.id.time_accuracy);

        userImage = view.findViewById(R.id.user_image);
        userImageView = view.findViewById(R.id.iv_user_image);

        userImage.setOnClickListener(this);

        dobPicker = view.findViewById(R.id.date_picker);

        city = view.findViewById(R.id.et_city);

        stateDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        mainLayout = (LinearLayout)stateDialog.findViewById(R.id.main);
        submitButton = view.findViewById(R.id.submit);
        submitButton.setOnClickListener(this);


        Toolbar toolbar = view.findViewById(R.id.toolbar);

        final ImageView back = toolbar.findViewById(R.id.navigation);
        back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        KeyboardUtils.hideKeyboard(getActivity());
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("MY ACCOUNT ");

        AVLoadingIndicatorView progress = toolbar.findViewById(R.id.indicator);
        progress.setVisibility(View.GONE);
        // Prefill runs in key order. A missing "userData" string makes new JSONObject(null) fail,
        // and a missing key makes getInt or getString throw, so the fields set before the failure
        // keep their values and the rest stay empty.
        if (ApiClient.isRegistered()) {
            try {
                String userDatas = ApiClient.getPrefs().getString("userData", null);
                JSONObject userData = new JSONObject(userDatas);

                // Runs before any JSON field is read, so the saved image loads even when a later
                // key is missing.
                loadSavedProfileImage();

                time_accuracy = userData.getInt("time_accuracy");

                if (time_accuracy == 1) {
                    timeAccuracy.setChecked(true);
                } else {
                    timeAccuracy.setChecked(false);
                }

                String gender = userData.getString("gender");
                // Matched ignoring case; any other value leaves both buttons unchecked, and submit
                // then fails its gender check until one is picked.
                if (gender.equalsIgnoreCase("Male")) {
                    male.setChecked(true);
                } else if (gender.equalsIgnoreCase("Female")) {
                    female.setChecked(true);
                }

                country.setText(userData.getString("country"));

                name.setText(userData.getString("name"));
                email.setText(userData.getString("email"));
                dob.setText(userData.getString("date_of_birth"));
                tob.setText(userData.getString("time_of_birth"));
                state.setText(userData.getString("state"));
                city.setText(userData.getString("location"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Runs for registered and new users alike. Only a NullPointerException is caught here; any
        // other exception propagates out of onViewCreated.
        try {
            Picasso.get().load(ApiClient.getProfileImageUrl()).placeholder(R.drawable.userprofile).into(userImageView);
        }catch (NullPointerException error){
        }
        toolbar.findViewById(R.id.notification).setVisibility(View.GONE);
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        throw null;
    }

    @Override
    public void onClick(View v) {
        // Each case is keyed by the id of the tapped view; ids not listed fall through and do
        // nothing.
        switch (v.getId()) {
            case R.id.done_date:
                dobPicker.setVisibility(View.GONE);
                // Example: year 1990, month value 2 and day 5 give "1990-03-05".
                String y = String.valueOf(year.getValue());
                String mon = padTwoDigits(month.getValue() + 1);
                String date = padTwoDigits(day.getValue());
                String dob_date = y + "-" + mon + "-" + date;
                dob.setText(dob_date);
                break;

            case R.id.done_time:
                timePicker.setVisibility(View.GONE);
                // Example: hour 7, minute 5 and amPm 1 give "07:05  PM", with two spaces before
                // the marker.
                String time = padTwoDigits(hour.getValue());
                String min = padTwoDigits(minute.getValue());
                String a_m = amPmList[amPm.getValue()];
                String time_of_birth = time + ":" + min + "  " + a_m;
                tob.setText(time_of_birth);
                break;

            case R.id.cancel_date:
                dobPicker.setVisibility(View.GONE);
                break;

            case R.id.et_dob:
                dobPicker.setVisibility(View.VISIBLE);
                break;

            case R.id.et_tob:
                timePicker.setVisibility(View.VISIBLE);
                break;

            case R.id.cancel_time:
                timePicker.setVisibility(View.GONE);
                break;

            case R.id.et_states:
                // The field is cleared to two spaces before picking. Whatever text it holds at
                // submit is sent as the state, unless it is still blank.
                state.setText("  ");
                // With no states loaded yet, one entry or none, the click listener is dropped and
                // the field becomes plain editable text, so later taps no longer open the dialog.
                if (states != null && states.length>1){
                    stateDialog.show();
                    showStatePickerDialog(states, state);
                }else {
                    state.setOnClickListener(null);
                    state.setFocusableInTouchMode(true);
                }

                break;

            case R.id.gallery:
                // The sheet is hidden right after the call, whether an activity was started or a
                // permission request was sent.
                pickImageFromGallery();
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            case R.id.camara:
                captureImageFromCamera();
                sheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;

            case R.id.submit:
                // When ApiClient.isRegistered() is true, the profile path gets ApiClient.getUserId() appended.
                // Otherwise the bare profile path is used.
                if (ApiClient.isRegistered()) {
                    submit_url = "https://api.example/apis/public/api/profile/" + ApiClient.getUserId();
                } else {
                    submit_url = "https://api.example/apis/public/api/profile";
                }
                // The name is not trimmed, unlike the other fields, so a name made only of spaces
                // passes the empty check below.
                String person_name = name.getText().toString();
                String person_email = email.getText().toString().trim();
                String country_name = country.getText().toString().trim();
                String tomeOfB = tob.getText().toString().trim();
                String dateOfB = dob.getText().toString().trim();

                // With no button checked the id is -1 (View.NO_ID), and findViewById returns null
                // for it, so person_gender stays null and validation fails.
                int selectedId = genderGroup.getCheckedRadioButtonId();
                RadioButton radioButton = getView().findViewById(selectedId);
                String person_gender = null;
                if (radioButton != null)
                    person_gender = radioButton.getText().toString();

                time_accuracy = 0;

                final JSONObject request = new JSONObject();

                if (timeAccuracy.isChecked())
                    time_accuracy = 1;

                // City is checked first and needs at least two characters. The state field's "  "
                // placeholder and the country field's "  " placeholder both trim to empty, so the
                // second check fails until real values are set.
                if ((city == null) || (city.getText().length() < 2)) {
                    Toast.makeText(getContext(), "No fields should be empty", Toast.LENGTH_SHORT).show();
                } else if (!(person_name.isEmpty()) && !(country_name.isEmpty()) && (city != null) && (person_gender != null) && !(state.getText().toString().trim().isEmpty()) && !(tomeOfB.isEmpty()) && !(dateOfB.isEmpty())) {
                    progressBar.setVisibility(View.VISIBLE);
                    // The callback is given the same request object that is filled below.
                    final RegisterCallback registerCallback = new RegisterCallback(this,request);
                    try {
                        String timeOfbirth;
                        // Registered users send the dob and tob text exactly as shown. New users
                        // get both strings rebuilt from the current picker values, so text typed
                        // into those fields is not sent.
                        if (ApiClient.isRegistered()) {
                            request.put("date_of_birth", dob.getText().toString());
                            String dobDate = dob.getText().toString();
                            // The "dob" preference is written before the upload starts, so it
                            // keeps the new value even if the upload fails.
                            SharedPreferences.Editor editor = ApiClient.getPrefs().edit();
                            editor.putString("dob", dobDate);
                            editor.apply();
                            timeOfbirth = tob.getText().toString();
                        } else {
                            request.put("date_of_birth", year.getValue() + "-" + padTwoDigits(month.getValue() + 1) + "-" + padTwoDigits(day.getValue()));
                            String dobDate = year.getValue() + "-" + padTwoDigits(month.getValue() + 1) + "-" + padTwoDigits(day.getValue());
                            SharedPreferences.Editor editor = ApiClient.getPrefs().edit();
                            editor.putString("dob", dobDate);
                            editor.apply();

                            // This path joins with one space, e.g. "07:05 PM", while the done_time
                            // button writes two spaces into the field.
                            timeOfbirth = (padTwoDigits(hour.getValue())) + ":" + padTwoDigits(minute.getValue()) + " " + amPmList[amPm.getValue()];
                        }
                        request.put("time_of_birth", timeOfbirth);
                        request.put("name", person_name);

                        // The "userName" preference is likewise saved before the upload.
                        SharedPreferences.Editor editor = ApiClient.getPrefs().edit();
                        editor.putString("userName", person_name);
                        editor.apply();

                        request.put("country", country_name);
                        // Putting a null value removes the key in org.json, so with no image
                        // chosen "image" is absent. A File value is serialised through its
                        // toString, which is its path.
                        request.put("image", profileImageFile);
                        request.put("device_token", ApiClient.getDeviceToken());
                        request.put("time_accuracy", time_accuracy);
                        request.put("gender", person_gender);
                        request.put("email", person_email);
                        request.put("device_type", "android");
                        request.put("location", city.getText().toString());
                        request.put("state", state.getText().toString());
                        request.put("gcm_id", "YOUR_GCM_ID");

                        // The JSON text, the URL and the file are passed separately. The catch
                        // below only hides the progress bar when building the request throws.
                        ApiClient.upload(registerCallback, request.toString(),submit_url,profileImageFile);
                    } catch (Exception e) {
                        e.printStackTrace();
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getContext(), "Registered Failed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getContext(), "No fields should be empty", Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.tv_country:
                // The field is blanked to "  " before the dialog opens; it trims to empty, so
                // submit is refused until the field holds a country again.
                country.setText("  ");
                final Dialog dialog = new Dialog(getActivity(), -1);
                dialog.setContentView(R.layout.dialog_fragment);
                final SearchView search = dialog.findViewById(R.id.search);
                // Not iconified means the search box opens already expanded in the dialog.
                search.setIconified(false);
                search.setIconifiedByDefault(true);
                search.setFocusable(true);
                final CountryPickListener countryPickListener  = new CountryPickListener(this, dialog);

                final CountryAdapter recyclerViewAdapter = new CountryAdapter(countryNames, countryPickListener);
                RecyclerView recyclerView = dialog.findViewById(R.id.dialog_recyler);
                recyclerView.setAdapter(recyclerViewAdapter);

                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(linearLayoutManager);
                dialog.show();
                // The query listener is attached after the dialog is shown and receives the same
                // adapter that fills the list.
                search.setOnQueryTextListener(new SearchListener(this, recyclerViewAdapter));
                break;

            case R.id.user_image:
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;


        }
    }

    /**
     * Only single-character strings get a leading zero: 7 gives "07", 12 stays "12". Negative
     * input is not padded, e.g. -5 stays "-5", but the pickers here never yield one.
     */
    public final String padTwoDigits(int value) {
        String val = String.valueOf(value);
        if (val.length() > 1)
            return val;
        else
            return "0" + val;
    }

    /**
     * galleryPermission is true when the permission is missing. The request then goes out with
     * code 300, and onRequestPermissionsResult calls this method again on a grant, so that code
     * must match its local constant there.
     */
    public void pickImageFromGallery() {
        int READ_STORAGE_PERMISSION_REQUEST_CODE = 300;
        int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
        boolean galleryPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != (PERMISSION_GRANTED);
        if (!galleryPermission) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE_REQUEST);
        } else requestPermissions(new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, READ_STORAGE_PERMISSION_REQUEST_CODE);

    }

    /**
     * Same pattern as the gallery pick, with code 200 matched in onRequestPermissionsResult. With
     * no EXTRA_OUTPUT, the capture returns only a small bitmap under the "data" extra.
     */
    public final void captureImageFromCamera() {
        int CAMERA_PERMISSION_REQUEST_CODE = 200;
        int PERMISSION_GRANTED = PackageManager.PERMISSION_GRANTED;
        boolean cameraPermission = ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA)
                != PERMISSION_GRANTED;

        if (!cameraPermission) {
            Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(intent, CAPTURE_IMAGE_REQUEST);
        } else {
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}
                    , CAMERA_PERMISSION_REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        if (requestCode == PICK_IMAGE_REQUEST) {
            if (data == null)
                return;
            Uri filePath = data.getData();
            try {
                // Loads the full image from the returned URI. The success toast shows before
                // saveProfileImage writes the file.
                bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), filePath);
                Toast.makeText(getContext(), "Image Saved!", Toast.LENGTH_SHORT).show();
                saveProfileImage(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(getContext(), "Failed!", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == CAPTURE_IMAGE_REQUEST) {
            // Reads the thumbnail bitmap that ACTION_IMAGE_CAPTURE puts in the extras when no
            // output file was given.
            bitmap = (Bitmap) data.getExtras().get("data");
            saveProfileImage(bitmap);
            Toast.makeText(getContext(), "Image Saved!", Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode
            , @NonNull String[] permissions
            , @NonNull int[] grantResults) {

        // These local codes must equal the ones used when the requests were sent, 200 for the
        // camera and 300 for storage.
        int CAMERA_PERMISSION_REQUEST_CODE = 200;
        int READ_STORAGE_PERMISSION_REQUEST_CODE = 300;
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // On a grant the original action is run again, so the picker or camera opens without a
            // second tap.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "Permission Granted", Toast.LENGTH_SHORT).show();
                captureImageFromCamera();
            } else {
                Toast.makeText(getContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
                }
            }
        } else if (requestCode == READ_STORAGE_PERMISSION_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(getActivity(), "Permission Granted", Toast.LENGTH_SHORT).show();
                pickImageFromGallery();
            } else {
                Toast.makeText(getContext(), "Permission Denied", Toast.LENGTH_SHORT).show();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ContextCompat.checkSelfPermission(getContext(), Manifest.permission.CAMERA);
                }
            }
        }
    }


    /**
     * Shows the bitmap at once, then overwrites profile.png in the private imageDir folder.
     * profileImageFile is assigned before writing, so it points at that path even if the write
     * fails. The quality argument is ignored for lossless PNG. Callers here discard the returned
     * directory path.
     */
    public String saveProfileImage(Bitmap bitmapImage) {
        ContextWrapper cw = new ContextWrapper(getContext());
        userImageView.setImageBitmap(bitmapImage);
        File directory = cw.getDir("imageDir", Context.MODE_PRIVATE);
        profileImageFile = new File(directory, "profile.png");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(profileImageFile);
            bitmapImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        Log.d("Robin", " robin " + directory.getAbsolutePath());
        return directory.getAbsolutePath();
    }

    /**
     * Picasso's load is asynchronous, so the local file decoded here is shown first and may then
     * be replaced when the network image arrives. A missing file raises FileNotFoundException, an
     * IOException, before profileImageFile is assigned, which leaves that field unchanged.
     */
    public void loadSavedProfileImage() {
        try {
            Picasso.get().load(ApiClient.getProfileImageUrl()).placeholder(R.drawable.userprofile).into(userImageView);
            File filePath = new File(ImageDir, "profile.png");
            InputStream inputStream = new FileInputStream(filePath);
            Bitmap profileImage = BitmapFactory.decodeStream(inputStream);
            inputStream.close();
            profileImageFile = filePath;
            userImageView.setImageBitmap(profileImage);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // A second load of the same URL runs whether or not the file step succeeded, and any
        // exception it throws is swallowed.
        try {
            Picasso.get().load(ApiClient.getProfileImageUrl()).placeholder(R.drawable.userprofile).into(userImageView);
        }catch (Exception e){}
    }

    /**
     * Rebuilds the dialog's content on every call. removeAllViews detaches everything, including
     * dialogTitle when it sits in mainLayout, so the title can be added again at the top. The
     * caller has already shown the dialog.
     */
    private void showStatePickerDialog(String states[], final EditText state) {
        try {
            mainLayout.removeAllViews();
            dialogTitle.setText("STATES");
            dialogTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            dialogTitle.setTextColor(getResources().getColor(R.color.colorBlack));
            dialogTitle.setTextSize(20);
            stateCheck = new RadioButton [states.length];
            stateGroup = new RadioGroup(getContext());
            stateGroup.setOrientation(RadioGroup.VERTICAL);
            final ScrollView scrollView = new ScrollView(getContext());
            // A fixed 500 px height keeps long state lists scrolling inside the dialog.
            scrollView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 500));
            scrollView.setPadding(50, 0, 10, 0);
            scrollView.addView(stateGroup);

            for(int itr = 0; itr < states.length; itr++)
            {
                stateCheck[itr] = new RadioButton(getContext());
                // Each id is the loop index, so a checked id equals the index of its state in
                // states.
                stateCheck[itr].setId(itr);
                stateCheck[itr].setPadding(20, 30, 20, 30);
                stateGroup.addView(stateCheck[itr]);
                stateCheck[itr].setText(states[itr]);
            }

            View line1 = new View(getContext());
            line1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));
            View line2 = new View(getContext());
            line2.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 2));

            line1.setBackgroundColor(getResources().getColor(R.color.colorView));
            line2.setBackgroundColor(getResources().getColor(R.color.colorView));

            Button okButton = new Button(getContext());
            okButton.setText("ok");

            Button cancelButton = new Button(getContext());
            cancelButton.setText("cancel");
            // The listener set here is replaced two steps below by DismissClickListener, so that
            // is what cancel runs.
            cancelButton.setOnClickListener(this);

            stateGroup.setOnCheckedChangeListener(new RadioCheckListener(this));

            // The OK button is given the fragment and the target EditText.
            okButton.setOnClickListener(new SelectClickListener(this, state));

            cancelButton.setOnClickListener(new DismissClickListener(this));
            cancelButton.setTextColor(getResources().getColor(R.color.colorAccent));
            okButton.setTextColor(getResources().getColor(R.color.colorAccent));
            okButton.setBackgroundColor(getResources().getColor(R.color.colorWhite));
            cancelButton.setBackgroundColor(getResources().getColor(R.color.colorWhite));

            LinearLayout linearLayout2 = new LinearLayout(getContext());
            linearLayout2.setGravity(Gravity.RIGHT);
            linearLayout2.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout2.addView(cancelButton);
            linearLayout2.addView(okButton);
            // Children are added in this order: title, divider, scrolling list, divider, then the
            // button row, which is right-aligned with cancel before OK.
            mainLayout.addView(dialogTitle);
            mainLayout.addView(line1);
            mainLayout.addView(scrollView);
            mainLayout.addView(line2);
            mainLayout.addView(linearLayout2);
        } catch (Exception e) {
        }
    }

}
