/*
 * Opens the details screen for a tapped notice and records the notice's id as seen. It reaches the
 * NotificationFragment through the adapter's NoticeClickHandler and rebuilds the fragment's
 * seen-id array from ApiClient.getSeenIds, or starts it empty when nothing is stored. It then
 * appends the id, writes the array to preferences under "seenId", and replaces the main content
 * with a DetailsFragment carrying the notice text.
 */
package app.notification;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renremex.app.R;

import org.json.JSONArray;
import org.json.JSONException;

import common.app.net.api.ApiClient;

public class NotificationClickListener implements View.OnClickListener {
    public final NotificationAdapter adapter;
    public final int position;

    public NotificationClickListener(NotificationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;

    }

    @Override
    public void onClick(View v) {
        NotificationAdapter.OnNotificationClickListener listener = adapter.listener;
        String notice = adapter.items.get(position).notice;
        String id = adapter.items.get(position).id;
        // The adapter's listener must be a NoticeClickHandler, because that is the only route here
        // to the fragment and its activity.
        NotificationFragment fragment = ((NotificationFragment.NoticeClickHandler) listener).fragment;
        FragmentManager manager = fragment.getActivity().getSupportFragmentManager();
        DetailsFragment detailsFragment = new DetailsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("text", notice);
        detailsFragment.setArguments(bundle);
        try {
            if (ApiClient.getSeenIds() != null) {
                try {
                    fragment.seenIds = new JSONArray(ApiClient.getSeenIds());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                fragment.seenIds = new JSONArray();
            }
            // An id that is already present is appended again; the adapter's check needs only one
            // equal entry to match.
            fragment.seenIds.put(id);
        } catch (Exception e) {

            e.printStackTrace();
        }
        String seen_ids = fragment.seenIds.toString();
        SharedPreferences.Editor editor = ApiClient.getPrefs().edit();
        editor.putString("seenId", seen_ids);
        // apply saves the change in the background, and the adapter on screen keeps the copy of
        // the seen ids it loaded when it was built.
        editor.apply();
        FragmentTransaction transaction = manager.beginTransaction();
        transaction.replace(R.id.content_main, detailsFragment);
        // The transaction is put on the back stack, so the back arrow on the details screen
        // returns to this list.
        transaction.addToBackStack("Notification");
        transaction.commit();

    }
}
