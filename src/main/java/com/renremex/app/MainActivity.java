/*
 * Runs the main chat screen. A question typed in the chat box is checked and may pass through an
 * astrologer choice. It is then bought through the c_2 billing helper, unless the account is
 * marked free, and posted to the server, after which the chat history is reloaded.
 * purchaseQuestion launches the purchase and onActivityResult takes its result; the activity's own
 * c_3 methods near the end send the question or report a failed payment. ChatLoader refills the
 * shared chatMessages list and sets isFree, which purchaseQuestion reads. EventBus events,
 * received only between onStart and onStop, refresh the notification marker and the history.
 */
package com.renremex.app;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import c.c.a.a.a.c_2;
import c.c.a.a.a.e_2;

import app.main.ActionCallback;
import app.main.DismissDialogClick;
import app.main.PayDialogClick;
import app.main.SendQuestionListener;
import app.main.RegisterCallback;
import app.about.AboutUsFragment;
import app.country.RegisterFragment;
import app.api.ResultListener;
import app.branolio.Astrologer;
import app.branolio.AstrologerAdapter;
import app.branolio.BranolioListFragment;
import app.chat.ChatMessage;
import app.chat.MessageAdapter;
import app.db.ChatDbHelper;
import app.help.HelpFragment;
import app.notification.NotificationFragment;
import app.ui.support.SupportFragment;
import app.ui.IntHolder;
import app.ui.KeyboardUtils;

import com.google.android.material.navigation.NavigationView;
import com.wang.avi.AVLoadingIndicatorView;

import common.app.net.api.ApiClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the drawer's item listener and as the click listener for the send, notification,
 * delete and cancel views. It is also the c_2.c_3 implementation handed to the billing helper in
 * onCreate; its c_3 methods are the four overrides after onNavigationItemSelected.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener, c_2.c_3 {
    public ImageView navHeaderImage;
    public Button deleteButton, cancelButton;
    public LinearLayout deleteLayout;
    public EditText chatboxEditText;
    public Toolbar toolbar;
    public ImageView toolbarNotificationIcon, notificationIcon;
    public TextView priceView;
    public TextView userNameView;
    public TextView dobView;
    public RelativeLayout progressLayout;
    public RelativeLayout progressBarLayout;
    public ProgressBar progressMainBar;
    public LinearLayout chatboxSendLayout;
    public RecyclerView messageRecyclerView;
    public TextView aboutParagraph1View;
    public TextView aboutParagraph2View;
    public NestedScrollView scrollView;
    /**
     * Null until the first successful history load; ChatLoader replaces it with a new adapter on
     * every load.
     */
    public MessageAdapter chatAdapter;
    /**
     * Set from the launching intent's question extra, which also prefills the chat box.
     */
    public String initialQuestion = null;
    /**
     * Overwritten for each entry ChatLoader parses, so after a load they hold the last entry's
     * values.
     */
    public String messageType, messageText;
    public int messageId;
    /**
     * Set from is_free on each history load. While it is 0, including before the first load,
     * purchaseQuestion takes the paid path; any other value sends the question free.
     */
    public int isFree = 0;
    /**
     * One list instance for the activity's life: ChatLoader clears and refills it and hands it to
     * each new adapter.
     */
    public List<ChatMessage> chatMessages;
    public FragmentManager fragmentManager;
    /**
     * Created in onCreate with this activity as its last argument, and released in onDestroy.
     */
    public c_2 billingHelper;
    /**
     * Adapter positions of long-pressed messages; appended together with the next two lists and
     * cleared with them on every history load.
     */
    public ArrayList<Integer> selectedIds = new ArrayList<>();
    /**
     * Ids and types of long-pressed messages, kept index-aligned with selectedTypes. The delete
     * request pairs element i of one list with element i of the other, so both must always be
     * appended and cleared together.
     */
    public ArrayList<Integer> selectedIdList = new ArrayList<>();
    public ArrayList<String> selectedTypes = new ArrayList<>();

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        c_2 billingProcessor = this.billingHelper;
        boolean handled = false;
        // 32459 is the request code purchaseQuestion passes to startIntentSenderForResult, so only
        // that purchase flow is handled here; other request codes fall through to super.
        if (i == 32459) {
            // A null intent leaves handled false, so after the log the result still reaches super.
            if (intent == null) {
                Log.e("iabv3", "handleActivityResult: data is null!");
            } else {
                // A missing RESPONSE_CODE extra reads as 0, the success value tested below.
                int responseCode = intent.getIntExtra("RESPONSE_CODE", 0);
                Log.d("iabv3", String.format("resultCode = %d, responseCode = %d", Integer.valueOf(i2),
                        Integer.valueOf(responseCode)));
                // -1 is Activity.RESULT_OK. Both it and a zero response code are needed; otherwise
                // only the response code is reported through a(responseCode, null).
                if (i2 == -1 && responseCode == 0) {
                    String purchaseData = intent.getStringExtra("INAPP_PURCHASE_DATA");
                    String dataSignature = intent.getStringExtra("INAPP_DATA_SIGNATURE");
                    try {
                        JSONObject purchase = new JSONObject(purchaseData);
                        String productId = purchase.getString("productId");
                        boolean verified = false;
                        try {
                            // The purchase counts as verified only when d is non-empty and
                            // ApiClient.verifyPurchase accepts the product id, data and signature.
                            // An exception from either leaves verified false, which leads to the
                            // 102 branch.
                            if (!TextUtils.isEmpty(billingProcessor.d)
                                    && ApiClient.verifyPurchase(productId, billingProcessor.d, purchaseData, dataSignature)) {
                                verified = true;
                            }
                        } catch (Exception e) {
                        }
                        if (verified) {
                            // Reads the payload stored under b() plus ".purchase.last.v2_6", with
                            // null when none is stored. A payload starting with "subs", or an
                            // autoRenewing key in the purchase JSON, selects f; anything else
                            // selects e. The chosen one then gets a(productId, purchaseData,
                            // dataSignature). A payload from purchaseQuestion, such as
                            // "inapp:first_question_1.0:" plus a UUID, selects e unless the JSON
                            // has autoRenewing.
                            String lastPayload = billingProcessor.a(billingProcessor.b() + ".purchase.last.v2_6", (String) null);
                            ((!TextUtils.isEmpty(lastPayload) && lastPayload.startsWith("subs") || purchase.has("autoRenewing")
                                    ? "subs" : "inapp").equals("subs") ? billingProcessor.f : billingProcessor.e)
                                    .a(productId, purchaseData, dataSignature);
                            // g is optional; when set, it is called with the product id and an h_2
                            // wrapping an e_2 built from the same data and signature.
                            if (billingProcessor.g != null) {
                                billingProcessor.g.a(productId,
                                        new c.c.a.a.a.h_2(new e_2(purchaseData, dataSignature)));
                            }
                        } else {
                            Log.e("iabv3", "Public key signature doesn't match!");
                            billingProcessor.a(102, null);
                        }
                    } catch (Exception e) {
                        // Reached when purchaseData is not JSON or lacks productId, among other
                        // failures.
                        Log.e("iabv3", "Error in handleActivityResult", e);
                        billingProcessor.a(110, e);
                    }
                    // Runs after the verified, unverified and failed-parse paths alike, clearing
                    // the payload that purchaseQuestion stored before launching the purchase.
                    billingProcessor.c(null);
                } else {
                    billingProcessor.a(responseCode, null);
                }
                // Set whenever the intent is present, whatever the outcome, so super only sees
                // other request codes or a null intent.
                handled = true;
            }
        }
        if (!handled) {
            super.onActivityResult(i, i2, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the first back press; the activity's default back handling runs
        // only when the drawer is closed.
        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // The send view is the chatbox_send layout registered in onCreate. The checks below run in
        // order, so an over-long question is refused before registration or emptiness is checked.
        if (view.getId() == R.id.button_chatbox_send) {
            final Dialog dialog;
            // Counts characters of the current text; a 301-character question opens this dialog
            // and stops here.
            if (chatboxEditText.getText().toString().length() > 300) {
                final Dialog lengthDialog = new Dialog(this);
                lengthDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                lengthDialog.setContentView(R.layout.dialog_error);
                ((TextView) lengthDialog.findViewById(R.id.message)).setText("Your question length should not be greater than 200 characters");
                lengthDialog.findViewById(R.id.btn_done).setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        lengthDialog.dismiss();
                    }
                });
                lengthDialog.show();
                return;
            }
            // Unregistered users get a dialog whose button both dismisses it and opens
            // RegisterFragment on the back stack.
            if (!ApiClient.isRegistered()) {
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_error);
                ((TextView) dialog.findViewById(R.id.message)).setText("You need to be a Registered user to ask Questions.");
                View doneButton = dialog.findViewById(R.id.btn_done);
                final Dialog dialog2 = dialog;
                doneButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        dialog2.dismiss();
                        RegisterFragment registerFragment = new RegisterFragment();
                        FragmentTransaction transaction = MainActivity.this.fragmentManager.beginTransaction();
                        transaction.replace(R.id.content_main, registerFragment);
                        transaction.addToBackStack("Register");
                        transaction.commit();
                    }
                });
            } else if (chatboxEditText.getText().toString().isEmpty()) {
                // Only a truly empty box is caught here; text made only of spaces has a nonzero
                // length and goes on to the astrologer step.
                dialog = new Dialog(this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_error);
                ((TextView) dialog.findViewById(R.id.message)).setText("You can not post an empty Question.");
                View doneButton = dialog.findViewById(R.id.btn_done);
                final Dialog dialog3 = dialog;
                doneButton.setOnClickListener(new OnClickListener() {
                    public void onClick(View view) {
                        dialog3.dismiss();
                    }
                });
            } else {
                // With the defaultId preference set, the user chooses between keeping the default
                // astrologer and choosing a new one. Without it, the picker opens directly.
                if (ApiClient.getPrefs().getBoolean("defaultId", false)) {
                    dialog = new Dialog(this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.show();
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.setContentView(R.layout.dialog_preffered_branolio);
                    RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.radio_group);
                    ((Button) dialog.findViewById(R.id.btn_done)).setOnClickListener(new OnClickListener() {
                        public void onClick(View view) {
                            int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
                            RadioButton radioButton = (RadioButton) dialog.findViewById(checkedRadioButtonId);
                            // No checked button counts as keeping the default. Only the
                            // choose_new_astrologer label opens the picker; any other checked
                            // label also goes straight to purchase. Buttons are told apart by
                            // label text, so these string resources must match the layout's
                            // labels.
                            if (radioButton == null || radioButton.getText().toString().equalsIgnoreCase(MainActivity.this.getResources().getString(R.string.use_default_astrologer))) {
                                dialog.dismiss();
                                MainActivity.this.purchaseQuestion();
                            } else if (radioButton.getText().toString().equalsIgnoreCase(MainActivity.this.getResources().getString(R.string.choose_new_astrologer))) {
                                MainActivity.this.showAstrologerPicker();
                                dialog.dismiss();
                            } else {
                                dialog.dismiss();
                                MainActivity.this.purchaseQuestion();
                            }
                        }
                    });
                    // This branch and the picker branch both return, so the dialog.show() below
                    // runs only for the unregistered and empty-question dialogs.
                    return;
                }
                showAstrologerPicker();
                return;
            }
            dialog.show();
        } else if (view.getId() == R.id.notification) {
            NotificationFragment notificationFragment = new NotificationFragment();
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.replace(R.id.content_main, notificationFragment);
            transaction.addToBackStack("Notification");
            transaction.commit();
        } else if (view.getId() == R.id.btn_delete) {
            // The body pairs selectedIdList with selectedTypes by index, next to user_id. For
            // example, long-pressing message 12 and then message 15 gives chat_history_id_list
            // [{"id":12,"type":...},{"id":15,"type":...}], each with that message's own type.
            JSONObject jSONObject = new JSONObject();
            ActionCallback actionCallback = new ActionCallback(this);
            try {
                jSONObject.put("user_id", ApiClient.getUserId());
                JSONArray jSONArray = new JSONArray();
                for (int i = 0; i < this.selectedIdList.size(); i++) {
                    JSONObject jSONObject2 = new JSONObject();
                    jSONObject2.put("id", this.selectedIdList.get(i));
                    jSONObject2.put("type", this.selectedTypes.get(i));
                    jSONArray.put(jSONObject2);
                }
                jSONObject.put("chat_history_id_list", jSONArray);
                Log.d("taylor", "json :  " + jSONObject.toString());
                // ActionCallback, built with this activity, receives the server's reply.
                ApiClient.post(actionCallback, jSONObject, "https://stars.example/apis/public/api/chat/delete-message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The progress overlay is shown after the request is queued, and also when building
            // the JSON failed and nothing was sent.
            progressBarLayout.setVisibility(View.VISIBLE);
        } else if (view.getId() == R.id.btn_cancel) {
            // Reloading the history also clears the three selection lists, so cancelling drops the
            // current selection.
            deleteLayout.setVisibility(View.GONE);
            loadChatHistory();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // walkThrough is stored as true on every creation of this screen.
        SharedPreferences.Editor edit = ApiClient.getPrefs().edit();
        edit.putBoolean("walkThrough", true);
        edit.apply();
        // Body of the splash request: the device token, the gcm id and a fixed app version string.
        JSONObject jSONObject = new JSONObject();
        Log.d("taylor", "device id :" + ApiClient.getDeviceToken());
        Log.d("taylor", "gcmid : " + ApiClient.getGcmId());
        try {
            jSONObject.put("device_token", ApiClient.getDeviceToken());
            jSONObject.put("gcm_id", ApiClient.getGcmId());
            jSONObject.put("app_version", "1.0.1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RegisterCallback registerCallback = new RegisterCallback(this);
        // RegisterCallback, built with this activity, handles the splash reply.
        if (this.initialQuestion == null) {
            ApiClient.post(registerCallback, jSONObject, "https://stars.example/apis/public/api/splash");
        } else {
            progressLayout.setVisibility(View.GONE);
        }
        // The share button sends a plain-text intent carrying the app's store page address.
        findViewById(R.id.share).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.putExtra("android.intent.extra.TEXT", "https://play.google.com/store/apps/details?id=com.renremex.app");
                intent.setType("text/plain");
                MainActivity.this.startActivity(intent);
            }
        });
        progressBarLayout = (RelativeLayout) findViewById(R.id.progress_bar);
        // The helper gets this activity, the app key string resource and this activity again as
        // its c_3 implementation; c() is called once right after construction.
        this.billingHelper = new c_2(this, getResources().getString(R.string.app_key_playstore), this);
        this.billingHelper.c();
        this.deleteButton = (Button) findViewById(R.id.btn_delete);
        this.cancelButton = (Button) findViewById(R.id.btn_cancel);
        this.deleteButton.setOnClickListener(this);
        this.cancelButton.setOnClickListener(this);
        this.deleteLayout = (LinearLayout) findViewById(R.id.delete);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.notificationIcon = (ImageView) findViewById(R.id.notification);
        this.notificationIcon.setOnClickListener(this);
        setTheme(R.style.AppTheme);
        new ChatDbHelper(this);
        this.progressMainBar = (ProgressBar) findViewById(R.id.progress_main);
        this.chatboxSendLayout = (LinearLayout) findViewById(R.id.button_chatbox_send);
        this.chatboxSendLayout.setOnClickListener(this);
        this.aboutParagraph1View = (TextView) findViewById(R.id.text1);
        this.aboutParagraph2View = (TextView) findViewById(R.id.text2);
        this.scrollView = (NestedScrollView) findViewById(R.id.scroll_view);
        this.scrollView.setNestedScrollingEnabled(true);
        this.chatMessages = new ArrayList<>();
        this.aboutParagraph1View.setText(R.string.about_para1);
        this.aboutParagraph2View.setText(R.string.about_para2);
        this.progressLayout = (RelativeLayout) findViewById(R.id.progress_layout);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Hides the toolbar's loading indicator and shows its notification icon; notificationIcon
        // above was looked up through the activity with the same id.
        AVLoadingIndicatorView aVLoadingIndicatorView = (AVLoadingIndicatorView) toolbar.findViewById(R.id.indicator);
        this.toolbarNotificationIcon = (ImageView) toolbar.findViewById(R.id.notification);
        aVLoadingIndicatorView.setVisibility(View.GONE);
        this.toolbarNotificationIcon.setVisibility(View.VISIBLE);
        this.chatboxEditText = (EditText) findViewById(R.id.edittext_chatbox);
        this.chatboxEditText.setOnClickListener(this);
        // A question extra only prefills the box; sending it still goes through the checks in
        // onClick.
        if (getIntent().getStringExtra("question") != null) {
            this.initialQuestion = getIntent().getStringExtra("question");
            this.chatboxEditText.setText(this.initialQuestion);
        }
        ((TextView) toolbar.findViewById(R.id.title)).setText("StarChat");
        this.fragmentManager = getSupportFragmentManager();
        final DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.bringToFront();
        View headerView = navigationView.getHeaderView(0);
        this.navHeaderImage = (ImageView) headerView.findViewById(R.id.imageView);
        this.priceView = (TextView) headerView.findViewById(R.id.price);
        // Shows the stored price until b() replaces it. A missing preference gives null, which the
        // TextView shows as empty text.
        this.priceView.setText(ApiClient.getPrefs().getString("price", null));
        this.userNameView = (TextView) headerView.findViewById(R.id.tv_name);
        this.dobView = (TextView) headerView.findViewById(R.id.tv_dob);
        // Tapping the drawer header opens RegisterFragment, as the my_account drawer item does.
        headerView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                RegisterFragment registerFragment = new RegisterFragment();
                FragmentTransaction transaction = MainActivity.this.fragmentManager.beginTransaction();
                transaction.replace(R.id.content_main, registerFragment);
                transaction.addToBackStack("Register");
                transaction.commit();
            }
        });
        ImageView imageView = (ImageView) toolbar.findViewById(R.id.navigation);
        imageView.setImageDrawable(getResources().getDrawable(R.drawable.ic_menu));
        // Toggles the start drawer and hides the soft keyboard when opening it. A layout without
        // nav_view throws IllegalArgumentException at tap time.
        imageView.setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    View startDrawer = findViewById(R.id.nav_view);
                    if (startDrawer == null) {
                        throw new IllegalArgumentException("No drawer view found with gravity "
                                + "LEFT");
                    }
                    drawerLayout.openDrawer(startDrawer, true);
                    KeyboardUtils.hideKeyboard(MainActivity.this);
                }
            }
        });
        Log.d("Morgan", "onMessageReceived: Special" + ApiClient.getPrefs().getBoolean("show_notification", false));

        // Also called in onResume and on every IntHolder event, so the marker follows later
        // changes to the show_notification preference.
        updateNotificationMarker();
    }

    // Shows the toolbar's "new" marker when opened from a notification or when one is pending
    public final void updateNotificationMarker() {
        // The notification extra defaults to 0, so a launch without it shows the marker only when
        // show_notification is true.
        if (getIntent().getIntExtra("notification", 0) == 1 || ApiClient.getPrefs().getBoolean("show_notification", false)) {
            this.toolbar.findViewById(R.id.view_new).setVisibility(View.VISIBLE);
        } else {
            this.toolbar.findViewById(R.id.view_new).setVisibility(View.GONE);
        }
    }

    public void purchaseQuestion() {
        // isFree of 0 means paid: the in-app product first_question_1.0 is bought first and the
        // question is sent from the purchase callback. Any other value posts the current chat box
        // text at once, with no purchase.
        if (this.isFree == 0) {
            c_2 billingProcessor = this.billingHelper;
            // When d() is false nothing happens: no purchase, no error callback and no question
            // sent.
            if (billingProcessor.d() && !TextUtils.isEmpty("first_question_1.0") && !TextUtils.isEmpty("inapp")) {
                try {
                    // The payload looks like "inapp:first_question_1.0:" followed by a random
                    // UUID. It is stored through c() before the request and cleared with c(null)
                    // in onActivityResult.
                    String payload = "inapp:first_question_1.0:" + UUID.randomUUID().toString();
                    billingProcessor.c(payload);
                    // A null bundle ends the attempt without any callback.
                    Bundle bundle = billingProcessor.b.a(3, billingProcessor.c_4, "first_question_1.0", "inapp", payload);
                    if (bundle != null) {
                        int responseCode = bundle.getInt("RESPONSE_CODE");
                        if (responseCode == 0) {
                            PendingIntent buyIntent = (PendingIntent) bundle.getParcelable("BUY_INTENT");
                            if (buyIntent != null) {
                                // Request code 32459 routes the result to onActivityResult; the
                                // three zeros are the flag mask, flag values and extra flags.
                                startIntentSenderForResult(buyIntent.getIntentSender(), 32459, new Intent(), 0, 0, 0);
                            } else {
                                // A response without BUY_INTENT is reported as 103.
                                billingProcessor.a(103, null);
                            }
                        } else if (responseCode == 7) {
                            // For response code 7, e and f each get g() and are checked for the
                            // product id; e() on the helper is called only when neither holds it.
                            // The details are then looked up in e, and a(details) decides between
                            // reporting 104 and passing the purchase to g.
                            c.c.a.a.a.b_2 products = billingProcessor.e;
                            products.g();
                            if (!products.b.containsKey("first_question_1.0")) {
                                c.c.a.a.a.b_2 subscriptions = billingProcessor.f;
                                subscriptions.g();
                                if (!subscriptions.b.containsKey("first_question_1.0")) {
                                    billingProcessor.e();
                                }
                            }
                            c.c.a.a.a.h_2 details = billingProcessor.a("first_question_1.0", billingProcessor.e);
                            if (!billingProcessor.a(details)) {
                                Log.i("iabv3", "Invalid or tampered merchant id!");
                                billingProcessor.a(104, null);
                            } else if (billingProcessor.g != null) {
                                // Null details from e fall back to a lookup in f.
                                c.c.a.a.a.h_2 purchased = details == null
                                        ? billingProcessor.a("first_question_1.0", billingProcessor.f) : details;
                                billingProcessor.g.a("first_question_1.0", purchased);
                            }
                        } else {
                            // Every other response code is reported as 101.
                            billingProcessor.a(101, null);
                        }
                    }
                } catch (Exception e) {
                    Log.e("iabv3", "Error in purchase", e);
                    // Any exception in the flow is reported as 110 together with the exception.
                    billingProcessor.a(110, e);
                }
            }
        } else {
            // The free path passes a null plan, so sendQuestion sends transaction_id "free" and
            // skips the billing call on success.
            sendQuestion(null, this.chatboxEditText.getText().toString());
        }
    }

    /**
     * Posts str with the plan's transaction value as the question. On a 200 status it passes
     * planItem.f.d.d to billingHelper.a when a plan exists, then reloads the history, clears the
     * box and shows a toast.
     */
    public void sendQuestion(final c.c.a.a.a.h_2 planItem, final String str) {
        ResultListener resultListener = new ResultListener() {
            @Override
            public void onSuccess(String response) {
                progressMainBar.setVisibility(View.GONE);
                Log.d("taylor", "question" + response);
                try {
                    // Any status other than 200, or a reply that is not the expected JSON, clears
                    // the box and offers a retry dialog holding the same planItem and str. The
                    // retry therefore does not depend on the box text.
                    if (new JSONObject(response).getJSONObject("status").getInt("responseCode") == 200) {
                        if (planItem != null) {
                            billingHelper.a(planItem.f.d.d);
                        }
                        loadChatHistory();
                        MainActivity.this.chatboxEditText.setText("");
                        Toast.makeText(MainActivity.this, "Question Posted", Toast.LENGTH_LONG).show();
                        return;
                    }
                    MainActivity.this.chatboxEditText.setText("");
                    showRetryDialog(MainActivity.this, planItem, str);
                } catch (JSONException e) {
                    progressMainBar.setVisibility(View.GONE);
                    showRetryDialog(MainActivity.this, planItem, str);
                    e.printStackTrace();
                }
            }

            // A failed request also clears the box but offers no retry.
            @Override
            public void onFailure(String response) {
                MainActivity.this.chatboxEditText.setText("");
                progressMainBar.setVisibility(View.GONE);
                Toast.makeText(MainActivity.this, "Internal error ", Toast.LENGTH_LONG).show();
            }
        };
        // With a purchase, transaction_id is planItem.f.d.h; a null planItem keeps "free".
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("userid", ApiClient.getUserId());
            jSONObject.put("question", str);
            String str2 = "free";
            if (planItem != null) {
                str2 = planItem.f.d.h;
            }
            jSONObject.put("transaction_id", str2);
            // When "branolioId" is unset, putting null removes the key, so the request carries
            // no astrologer_id at all.
            jSONObject.put("astrologer_id", ApiClient.getPrefs().getString("branolioId", null));
            System.out.println(jSONObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.post(resultListener, jSONObject, "https://stars.example/apis/public/api/question");
    }

    /**
     * Opens a dialog listing astrologers fetched from the server. Its cancel button skips choosing
     * and goes on to purchaseQuestion, and a pick goes through AstrologerConfirmListener.
     */
    public void showAstrologerPicker() {
        // The adapter keeps this list, so entries added in onSuccess appear after
        // notifyDataSetChanged.
        ArrayList arrayList = new ArrayList();
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();
        dialog.setContentView(R.layout.dialog_choose_branolio);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((Button) dialog.findViewById(R.id.cancel)).setOnClickListener(new OnClickListener() {
            public void onClick(View view) {
                dialog.dismiss();
                MainActivity.this.purchaseQuestion();
            }
        });
        AstrologerAdapter.AstrologerPicker pickListener = new AstrologerConfirmListener(this, dialog);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.recycler_view);
        AstrologerAdapter astrologerAdapter = new AstrologerAdapter(arrayList, pickListener);
        recyclerView.setAdapter(astrologerAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(true);
        ApiClient.get(new ResultListener() {
            @Override
            public void onSuccess(String str) {
                try {
                    JSONObject jSONObject = new JSONObject(str);
                    // body is read before the 200 check. A reply without it, or an entry missing
                    // about, image, name or id, ends in the catch with the list hidden and the
                    // spinner still showing.
                    int i = jSONObject.getJSONObject("status").getInt("responseCode");
                    JSONArray jSONArray = jSONObject.getJSONArray("body");
                    if (i == 200) {
                        for (int i2 = 0; i2 < jSONArray.length(); i2++) {
                            JSONObject jSONObject2 = jSONArray.getJSONObject(i2);
                            Astrologer astrologer = new Astrologer();
                            astrologer.about = jSONObject2.getString("about");
                            astrologer.image = jSONObject2.getString("image");
                            astrologer.name = jSONObject2.getString("name");
                            // The astrologer's id is stored in detail.
                            astrologer.detail = jSONObject2.getString("id");
                            arrayList.add(astrologer);
                        }
                        astrologerAdapter.notifyDataSetChanged();
                        recyclerView.setVisibility(View.VISIBLE);
                        dialog.findViewById(R.id.progress_main).setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String str) {
                // Only a toast is shown: the dialog stays open with its spinner, and the question
                // is not sent.
                Toast.makeText(MainActivity.this, "Unable to send question", Toast.LENGTH_LONG).show();
            }
        }, "https://stars.example/apis/public/api/astrologer");
    }

    /**
     * Called once a picked astrologer is stored: the question goes on to purchase, as after the
     * preferred-astrologer dialog.
     */
    public void onAstrologerChanged() {
        purchaseQuestion();
    }

    /**
     * Does nothing while ApiClient has no user id; otherwise ChatLoader rebuilds the list from the
     * reply.
     */
    public void loadChatHistory() {
        if (ApiClient.getUserId() != null) {
            ChatLoader chatLoader = new ChatLoader(this);
            ApiClient.get(chatLoader, "https://stars.example/apis/public/api/chat/" + ApiClient.getUserId());
            Log.d("taylor", " url : https://stars.example/apis/public/api/chat/" + ApiClient.getUserId());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart until onStop, so IntHolder events arrive only while the activity
        // is started; the two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        updateNotificationMarker();
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        c_2 billingProcessor = this.billingHelper;
        // Acts only when d() is true: the connection i is unbound from a, and a failure there is
        // logged. b is set to null whenever i exists.
        if (billingProcessor != null && billingProcessor.d()) {
            ServiceConnection connection = billingProcessor.i;
            if (connection != null) {
                try {
                    billingProcessor.a.unbindService(connection);
                } catch (Exception e) {
                    Log.e("iabv3", "Error in release", e);
                }
                billingProcessor.b = null;
            }
        }
    }

    /**
     * Static and given the activity; PayDialogClick receives the dialog, plan and question, so its
     * button can act on the same purchase.
     */
    public static void showRetryDialog(MainActivity mainActivity, final c.c.a.a.a.h_2 planItem, final String str) {
        final Dialog dialog = new Dialog(mainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_retry);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new PayDialogClick(mainActivity, dialog, planItem, str));
        dialog.show();
    }

    /**
     * Shown after a failed or unparseable history load; DismissDialogClick gets the activity and
     * the dialog.
     */
    public static void showFailedDialog(MainActivity mainActivity) {
        Dialog dialog = new Dialog(mainActivity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_failed);
        dialog.findViewById(R.id.btn_done).setOnClickListener(new DismissDialogClick(mainActivity, dialog));
        dialog.show();
    }

    /**
     * Delivered on the main thread. Every event refreshes the marker, and a value of 0 also
     * reloads the history.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IntHolder intHolder) {
        updateNotificationMarker();
        if (intHolder.value == 0) {
            loadChatHistory();
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.home) {
            // nothing to open; only the drawer is closed
        } else if (itemId == R.id.about) {
            AboutUsFragment aboutUsFragment = new AboutUsFragment();
            FragmentTransaction transaction = this.fragmentManager.beginTransaction();
            transaction.replace(R.id.content_main, aboutUsFragment);
            transaction.addToBackStack("About");
            transaction.commit();
        } else if (itemId == R.id.branolio_list) {
            BranolioListFragment branolioListFragment = new BranolioListFragment();
            FragmentTransaction transaction2 = this.fragmentManager.beginTransaction();
            transaction2.replace(R.id.content_main, branolioListFragment);
            transaction2.addToBackStack("BranolioList");
            transaction2.commit();
        } else if (itemId == R.id.help) {
            HelpFragment helpFragment = new HelpFragment();
            FragmentTransaction transaction3 = this.fragmentManager.beginTransaction();
            transaction3.replace(R.id.content_main, helpFragment);
            transaction3.addToBackStack("Help");
            transaction3.commit();
        } else if (itemId == R.id.my_account) {
            RegisterFragment registerFragment = new RegisterFragment();
            FragmentTransaction transaction4 = this.fragmentManager.beginTransaction();
            transaction4.replace(R.id.content_main, registerFragment);
            transaction4.addToBackStack("Register");
            transaction4.commit();
        } else if (itemId == R.id.support) {
            SupportFragment supportFragment = new SupportFragment();
            FragmentTransaction transaction5 = this.fragmentManager.beginTransaction();
            transaction5.replace(R.id.content_main, supportFragment);
            transaction5.addToBackStack("Support");
            transaction5.commit();
        } else if (itemId == R.id.terms) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.contract))));
        } else if (itemId == R.id.privacy) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.terms))));
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        // Returning true marks the item as selected; the drawer closes for every item, home
        // included.
        return true;
    }

    @Override
    public void a(String productId, c.c.a.a.a.h_2 purchaseInfo) {
        sendQuestion(purchaseInfo, this.chatboxEditText.getText().toString());
    }

    @Override
    public void a(int i, Throwable th) {
        SendQuestionListener paymentFailedCallback = new SendQuestionListener(this);
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("userid", ApiClient.getUserId());
            jSONObject.put("message", this.chatboxEditText.getText());
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiClient.post(paymentFailedCallback, jSONObject, "https://stars.example/apis/public/api/payment-failed-question");
    }

    @Override
    public void b() {
        TextView textView;
        String str;
        if (!this.billingHelper.d() || this.billingHelper.b("first_question_1.0") == null) {
            textView = this.priceView;
            str = "$4.00";
        } else {
            textView = this.priceView;
            str = this.billingHelper.b("first_question_1.0").f + " " + this.billingHelper.b("first_question_1.0").p;
        }
        textView.setText(str);
    }

    @Override
    public void e() {
    }

    /**
     * Handles the history reply for loadChatHistory: it rebuilds chatMessages, the adapter and the
     * selection state, then scrolls to the bottom.
     */
    public static class ChatLoader implements ResultListener {

        private final MainActivity activity;

        public ChatLoader(MainActivity ac) {
            this.activity = ac;
        }

        @Override
        public void onSuccess(String str) {
            try {
                // The delete bar is hidden and the message list emptied before parsing, so a
                // failed parse or a non-200 status leaves an empty list.
                this.activity.deleteLayout.setVisibility(View.GONE);
                this.activity.chatMessages.clear();
                Log.d("taylor", "response chat data " + str);
                JSONObject jSONObject = new JSONObject(str);
                JSONObject jSONObject2 = jSONObject.getJSONObject("status");
                // is_free is read before the status check; a reply without it throws and shows the
                // failed dialog.
                this.activity.isFree = jSONObject.getInt("is_free");
                // On a non-200 status the emptied list is shown through the existing adapter, if
                // there is one.
                if (jSONObject2.getInt("responseCode") != 200) {
                    if (this.activity.chatAdapter != null)
                        this.activity.chatAdapter.notifyDataSetChanged();
                    return;
                }
                JSONArray jSONArray = jSONObject.getJSONArray("body");
                for (int i = 0; i < jSONArray.length(); i++) {
                    JSONObject jSONObject3 = jSONArray.getJSONObject(i);
                    // type, message, id and rating are required and throw when missing.
                    // astro_name, image and date default to empty text, and answer_id defaults to
                    // 0.
                    this.activity.messageType = jSONObject3.getString("type");
                    String astroName = jSONObject3.optString("astro_name");
                    String image = jSONObject3.optString("image");
                    String date = jSONObject3.optString("date");
                    this.activity.messageText = jSONObject3.getString("message");
                    this.activity.messageId = jSONObject3.getInt("id");
                    int answerId = jSONObject3.optInt("answer_id");
                    int rating = jSONObject3.getInt("rating");
                    boolean isQuestion = this.activity.messageType.equalsIgnoreCase("question");
                    // A payment_failed entry is drawn like a question, with its own failed flag
                    // set.
                    boolean paymentFailed = this.activity.messageType.equalsIgnoreCase("payment_failed");
                    if (paymentFailed) {
                        isQuestion = true;
                    }
                    ChatMessage chatMessage = new ChatMessage(this.activity.messageText, isQuestion, paymentFailed, this.activity.messageId, this.activity.messageType, false, rating, answerId, astroName, image, date);
                    this.activity.chatMessages.add(chatMessage);
                }
                // Positions refer to the old list, so every selection is cleared before the new
                // adapter goes in.
                this.activity.selectedTypes.clear();
                this.activity.selectedIds.clear();
                this.activity.selectedIdList.clear();
                this.activity.messageRecyclerView = (RecyclerView) this.activity.findViewById(R.id.reyclerview_message_list);
                // A new adapter is built on every load, with fresh listeners tied to this loader.
                this.activity.chatAdapter = new MessageAdapter(this.activity, this.activity.chatMessages, new ChatItemListener(this), new ChatItemActionListener(this));
                this.activity.messageRecyclerView.setAdapter(this.activity.chatAdapter);
                this.activity.messageRecyclerView.hasNestedScrollingParent();
                // The same call is repeated 1000 ms later by
                // ScrollToBottomTask, after the new rows are laid out.
                this.activity.scrollView.fullScroll(View.FOCUS_DOWN);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.activity);
                // The scroll target is the item count; for five messages that is position 5. The
                // target is stored before the layout manager is attached.
                linearLayoutManager.scrollToPosition(this.activity.chatAdapter.getItemCount());
                this.activity.messageRecyclerView.setLayoutManager(linearLayoutManager);
                // ScrollToBottomTask runs on the thread whose looper this Handler picks up when
                // created.
                new Handler().postDelayed(new ScrollToBottomTask(this), 1000);
            } catch (JSONException e) {
                e.printStackTrace();
                MainActivity.showFailedDialog(this.activity);
                System.out.println(e);
                return;
            }
            try {
                // A second scroll to the same position; any exception from it is ignored.
                this.activity.messageRecyclerView.scrollToPosition(this.activity.chatAdapter.getItemCount());
            } catch (Exception e) {
            }
        }

        @Override
        public void onFailure(String str) {
            // A failed request shows the failed dialog and leaves the current list in place.
            MainActivity.showFailedDialog(this.activity);
            System.out.println(str);
        }
    }

    /**
     * The astrologer picker's listener: AstrologerClickListener closes its dialog and tells its
     * activity once a pick is stored.
     */
    public static class AstrologerConfirmListener implements AstrologerAdapter.AstrologerPicker {
        public final MainActivity activity;
        public final Dialog dialog;

        public AstrologerConfirmListener(MainActivity activity, Dialog dialog) {
            this.activity = activity;
            this.dialog = dialog;
        }
    }

    /**
     * Long-press handler from the adapter: adds the message to the three selection lists and shows
     * the delete bar. A second long press on the same message appends it again, so the delete
     * request lists it twice.
     */
    public static class ChatItemListener implements MessageAdapter.MessageSelectionListener {
        private final ChatLoader loader;

        public ChatItemListener(ChatLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onMessageLongClick(int position, int messageId, String type) {
            MainActivity activity = this.loader.activity;
            activity.selectedIds.add(position);
            activity.selectedIdList.add(messageId);
            activity.selectedTypes.add(type);
            activity.deleteLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Tapping a message puts its body text in the chat box and calls purchaseQuestion directly.
     * This bypasses the length, registration, empty-text and astrologer checks in onClick.
     */
    public static class ChatItemActionListener implements MessageAdapter.MessageClickListener {
        private final ChatLoader loader;

        public ChatItemActionListener(ChatLoader loader) {
            this.loader = loader;
        }

        @Override
        public void onMessageClick(String body) {
            this.loader.activity.chatboxEditText.setText(body);
            this.loader.activity.purchaseQuestion();
        }
    }

    /**
     * Posted by ChatLoader with a 1000 ms delay; it reaches the scroll view through the loader's
     * activity.
     */
    public static class ScrollToBottomTask implements Runnable {
        private final ChatLoader loader;

        public ScrollToBottomTask(ChatLoader loader) {
            this.loader = loader;
        }

        @Override
        public void run() {
            this.loader.activity.scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }
}
