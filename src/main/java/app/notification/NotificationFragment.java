/*
 * Shows the notification list screen. When its view is created, it clears the show_notification
 * flag, posts an IntHolder(1) event on the default EventBus, loads the stored seen ids, wires up
 * the toolbar and requests the notices. The response listener parses the body and installs a
 * NotificationAdapter whose clicks reach back to this fragment through NoticeClickHandler. The
 * seenIds field is shared with NotificationClickListener, which rebuilds and extends it on each
 * click.
 */
package app.notification;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renremex.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import common.app.net.api.ApiClient;
import app.api.ResultListener;
import app.ui.IntHolder;
import org.greenrobot.eventbus.EventBus;

public class NotificationFragment extends Fragment {

    public RecyclerView recyclerView;
    /**
     * Stays null until the stored ids parse; NotificationClickListener replaces it on each click.
     */
    public JSONArray seenIds = null;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("NOTIFICATIONS");
        recyclerView = view.findViewById(R.id.recycler_view);

        // The flag is set to false on every visit to this screen, before the list request is made.
        SharedPreferences.Editor editor = ApiClient.getPrefs().edit();
        editor.putBoolean("show_notification", false);
        editor.apply();
        EventBus.getDefault().post(new IntHolder(1));
        // With nothing stored the field stays null, and invalid JSON is only logged.
        if (ApiClient.getSeenIds() != null) {
            try {
                seenIds = new JSONArray(ApiClient.getSeenIds());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        ImageView back = toolbar.findViewById(R.id.navigation);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));

        ImageView refresh = toolbar.findViewById(R.id.notification);
        refresh.setVisibility(View.GONE);
        AVLoadingIndicatorView indicator = toolbar.findViewById(R.id.indicator);
        // These callbacks run after onViewCreated has returned, and they use the captured
        // indicator and recyclerView.
        ResultListener listener = new ResultListener() {
            @Override
            public void onSuccess(String result) {
                try {
                    ArrayList<NotificationItem> items = new ArrayList<>();
                    Log.d("tester", "notification " + result);
                    // Hidden before parsing, so a malformed body still stops the indicator;
                    // onFailure hides it too.
                    indicator.setVisibility(View.GONE);
                    JSONObject jsonObject = new JSONObject(result);
                    // The response must be an object whose "body" is an array of objects, each
                    // with notice, created_at and id; a missing key throws here, so no adapter is
                    // set and the list stays empty.
                    JSONArray jsonArray = jsonObject.getJSONArray("body");
                    JSONObject object;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        object = jsonArray.getJSONObject(i);
                        NotificationItem item = new NotificationItem();
                        item.notice = object.getString("notice");
                        item.createdAt = object.getString("created_at");
                        item.id = object.getString("id");
                        items.add(item);


                    }
                    // A new adapter is built for each response, and it reads the seen ids from
                    // storage itself at this moment.
                    NotificationAdapter notificationAdapter = new NotificationAdapter(items, new NoticeClickHandler(NotificationFragment.this));
                    recyclerView.setAdapter(notificationAdapter);
                    // The layout manager is attached only here, once the data has arrived.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String anError) {
                // Failures are logged and reported, and the list stays empty.
                Log.d("tester", "notification " + anError);
                indicator.setVisibility(View.GONE);
                Toast.makeText(indicator.getContext(), "Internal error ", Toast.LENGTH_LONG).show();
            }
        };
        // One request is made for each view creation, so returning to this screen fetches the list
        // again.
        ApiClient.get(listener, "https://service.example/apis/public/api/special-notice");


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.notification, container, false);
    }

    // Handed to the adapter so that a click on a notice can reach back to this fragment
    public static class NoticeClickHandler implements NotificationAdapter.OnNotificationClickListener {
        /**
         * Gives click listeners this fragment, and through it the activity's fragment manager and
         * the seenIds field.
         */
        public final NotificationFragment fragment;

        public NoticeClickHandler(NotificationFragment fragment) {
            this.fragment = fragment;
        }
    }
}
