/*
 * Support screen fragment. It inflates fragment_support and sets up the shared toolbar with a back
 * arrow and the title SUPPORT, hiding its notification icon and loading indicator. Taps on the
 * mail and visit buttons go to onClick, which opens an email chooser or the website.
 */
package app.ui.support;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.notification.NotificationFragment;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.renremex.app.R;
import com.wang.avi.AVLoadingIndicatorView;

public class SupportFragment extends Fragment implements View.OnClickListener {
    private static final String EXTRA_EMAIL = "android.intent.extra.EMAIL";

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_support, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Button mailButton = view.findViewById(R.id.mail);

        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        View v = toolbar.findViewById(R.id.notification);
        v.setVisibility(View.GONE);
        final ImageView backButton = (ImageView) toolbar.findViewById(R.id.navigation);
        AVLoadingIndicatorView progressBar = (AVLoadingIndicatorView) toolbar.findViewById(R.id.indicator);
        progressBar.setVisibility(View.GONE);
        final ImageView bellIcon1 = (ImageView) toolbar.findViewById(R.id.notification);
        bellIcon1.setVisibility(View.GONE);
        // The activity's fragment manager is captured here for the bell listener, so getActivity()
        // must be non-null while the view is being created.
        final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // The listener sits on the hidden icon. When tapped, it swaps NotificationFragment into
        // content_main and adds the change to the back stack, so Back returns to this screen.
        bellIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment fragment = new NotificationFragment();
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.replace(R.id.content_main, fragment);
                transaction.addToBackStack("Notification");
                transaction.commit();
            }
        });


        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow hands off to the activity, acting like the system Back button.
                getActivity().onBackPressed();
            }
        });

        TextView title = (TextView) toolbar.findViewById(R.id.title);
        title.setText("SUPPORT");

        mailButton.setOnClickListener(this);
        Button visitButton = view.findViewById(R.id.visit);
        visitButton.setOnClickListener(this);


    }


    @Override
    public void onClick(View v) {
        Intent intent;
        int id = v.getId();
        // Any view id other than mail and visit is ignored.
        if (id != R.id.mail) {
            if (id == R.id.visit) {
                // Opens the website string from resources with ACTION_VIEW; startActivity throws
                // if no app can handle the URI.
                startActivity(new Intent("android.intent.action.VIEW", Uri.parse(getResources().getString(R.string.website))));
            }
        } else {
            String[] recipients = {getResources().getString(R.string.email)};
            intent = new Intent(Intent.ACTION_SEND);
            // EXTRA_EMAIL takes a String array, here holding the single address from
            // R.string.email.
            intent.putExtra(EXTRA_EMAIL, recipients);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // message/rfc822 is the MIME type of an email message, which steers the chooser toward
            // mail apps.
            intent.setType("message/rfc822");
            getActivity().startActivity(Intent.createChooser(intent, "Email"));
        }
    }

}
