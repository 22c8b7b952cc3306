/*
 * Shows an about-us screen: the toolbar gets a back arrow and a fixed title, then one GET request
 * fills a text view and an image. The result comes back through a ResultListener whose success
 * branch reads a JSON body holding image and data strings, renders data as HTML and loads the
 * image through Picasso. Success, a parse error and a failed request all hide the toolbar's
 * loading indicator; only a failed request shows a toast.
 */
package app.about;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.api.ResultListener;
import app.notification.NotificationFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.squareup.picasso.Picasso;

import com.renremex.app.R;
import com.wang.avi.AVLoadingIndicatorView;

import common.app.net.api.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragmen_about_us, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        final TextView textView = view.findViewById(R.id.tv_text);
        final ImageView imageView = view.findViewById(R.id.iv_image);
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        // Declared final so the callbacks below can reach it; each outcome of the request hides
        // it.
        final AVLoadingIndicatorView indicator = toolbar.findViewById(R.id.indicator);
        ImageView navigation = toolbar.findViewById(R.id.navigation);
        ImageView notification = toolbar.findViewById(R.id.notification);
        notification.setVisibility(View.GONE);
        // Captured once here. A notification click swaps content_main for a NotificationFragment
        // and pushes that swap on the back stack under Notification, so Back returns to this
        // screen.
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        notification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NotificationFragment notificationFragment = new NotificationFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_main, notificationFragment);
                transaction.addToBackStack("Notification");
                transaction.commit();
            }
        });
        navigation.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        navigation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The activity's back handling pops the fragment back stack when it has entries.
                getActivity().onBackPressed();
            }
        });
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("ABOUT US");
        ResultListener listener = new ResultListener() {
            @Override
            public void onSuccess(String r) {
                Log.d("Alex", "response : " + r);
                try {
                    JSONObject jsonObject = new JSONObject(r);
                    // getJSONObject and getString throw JSONException on a missing key or a wrong
                    // type, so a response without body, image or data lands in the catch. The text
                    // and the image then stay empty.
                    JSONObject body = jsonObject.getJSONObject("body");
                    String image = body.getString("image");
                    String data = body.getString("data");
                    textView.setText(Html.fromHtml(data));
                    Picasso.get().load(image).into(imageView);
                    indicator.setVisibility(View.GONE);

                } catch (JSONException e) {
                    indicator.setVisibility(View.GONE);
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String r) {
                indicator.setVisibility(View.GONE);
                // A failed request ignores the response text r and shows a fixed message.
                Toast.makeText(indicator.getContext(), "Internal error ", Toast.LENGTH_LONG).show();
            }
        };
        // The request is sent from onViewCreated, so coming back to this screen from the back
        // stack fetches the page again.
        ApiClient.get(listener, "https://api.backend.example/apis/public/api/aboutus");
    }
    }
