/*
 * Shows the full text of one notification, taken from the "text" argument that
 * NotificationClickListener puts in the bundle. onCreateView inflates the layout first, and
 * onViewCreated then fills in the text and sets up the shared toolbar with a title, a back arrow
 * acting as the system back press, and hidden refresh and loading views.
 */
package app.notification;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.renremex.app.R;
import com.wang.avi.AVLoadingIndicatorView;

public class DetailsFragment extends Fragment {

    public TextView detailsView;

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        detailsView = view.findViewById(R.id.details);
        // Arguments must be set before the fragment is shown, since getArguments returns null
        // otherwise and this call throws.
        detailsView.setText(getArguments().getString("text"));
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        TextView title = toolbar.findViewById(R.id.title);
        title.setText("NOTIFICATIONS");
        ImageView back = toolbar.findViewById(R.id.navigation);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops the back stack entry the click listener added, which returns the user to
                // the notice list.
                getActivity().onBackPressed();
            }
        });

        back.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        ImageView refresh=toolbar.findViewById(R.id.notification);
        // This screen has nothing to reload, so the toolbar's refresh icon and loading indicator
        // are hidden.
        refresh.setVisibility(View.GONE);
        AVLoadingIndicatorView indicator=toolbar.findViewById(R.id.indicator);
        indicator.setVisibility(View.GONE);


    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_details, container, false);
    }
}
