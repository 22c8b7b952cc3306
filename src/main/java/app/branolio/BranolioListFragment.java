/*
 * Shows a list of astrologers: the toolbar gets a back arrow and a fixed title, then one GET
 * request to the astrologer endpoint fills a RecyclerView. The response's status.responseCode is
 * checked, and only a 200 reads the body array into Astrologer rows. The adapter and layout
 * manager are attached after parsing, with selectListener passed through. The loading indicator is
 * hidden once the response is handled, whether or not it parsed, and a failed request also shows a
 * toast.
 */
package app.branolio;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.api.ResultListener;
import app.notification.NotificationFragment;
import app.ui.KeyboardUtils;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renremex.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import common.app.net.api.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists branolio from the public astrologer endpoint. selectListener is passed to the adapter;
 * when it is null, rows are not clickable.
 */
public class BranolioListFragment extends Fragment {

    /**
     * Read only inside the success callback, not when the view is created, so it must be set
     * before the response arrives to reach the adapter.
     */
    public AstrologerAdapter.AstrologerPicker selectListener;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Uses the container's context, so a null container throws here.
        return LayoutInflater.from(container.getContext()).inflate(R.layout.fragment_branolio_list, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {


        KeyboardUtils.hideKeyboard(getActivity());
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        ImageView notification = toolbar.findViewById(R.id.notification);
        notification.setVisibility(View.GONE);
        ImageView navigation = toolbar.findViewById(R.id.navigation);
        navigation.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("BRANOLIO LIST");
        final AVLoadingIndicatorView indicator = toolbar.findViewById(R.id.indicator);
        ImageView notification1 = toolbar.findViewById(R.id.notification);
        notification1.setVisibility(View.GONE);
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        notification1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationFragment notificationFragment = new NotificationFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_main, notificationFragment);
                transaction.addToBackStack("Notification");
                transaction.commit();
            }
        });
        // Created once per view and filled in place by the callback; the adapter receives this
        // same list object.
        final ArrayList<Astrologer> branolio = new ArrayList<>();
        final ResultListener listener = new ResultListener() {
            @Override
            public void onSuccess(String r) {
                try {
                    JSONObject root = new JSONObject(r);
                    final JSONObject status = root.getJSONObject("status");

                    final int responseCode = status.getInt("responseCode");
                    // Any other code still falls through and attaches an adapter over the empty
                    // list, so the screen shows no rows rather than an error.
                    if (responseCode == 200) {
                        JSONArray body = root.getJSONArray("body");
                        for (int i = 0; i < body.length(); i++) {

                            JSONObject obj = body.getJSONObject(i);
                            Astrologer astrologer = new Astrologer();
                            // getString throws on a missing key, so one malformed entry ends the
                            // loop and skips the adapter setup; rows added before it are not
                            // shown.
                            astrologer.about = obj.getString("about");
                            astrologer.image = obj.getString("image");
                            astrologer.name = obj.getString("name");
                            branolio.add(astrologer);

                        }
                    }
                    RecyclerView recyclerView = view.findViewById(R.id.recycler_view);
                    // The adapter is built only after every row is in the list, so no notify call
                    // is needed.
                    recyclerView.setAdapter(new AstrologerAdapter(branolio, selectListener));
                    // getContext() is read when the response arrives and returns null if the
                    // fragment has detached by then.
                    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Outside the try, so the indicator hides after both a good parse and a
                // JSONException.
                indicator.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String r) {
                indicator.setVisibility(View.GONE);
                Toast.makeText(indicator.getContext(), "Internal error ", Toast.LENGTH_LONG).show();
            }
        };
        // Sent from onViewCreated, so returning to this screen fetches and rebuilds the list
        // again.
        ApiClient.get(listener, "https://api.backend.example/apis/public/api/astrologer");

    }
}
