/*
 * One welcome page: the position from its arguments picks a drawable from pageImages, which
 * Picasso loads into iv_page, resized to fit the view and center-cropped.
 */
package app.ui.welcome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.renremex.app.R;

public class WelcomePageFragment extends Fragment {
    public int[] pageImages = {R.drawable.applandingpag1,R.drawable.applandingpage2, R.drawable.splash_photo};
    public int position;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the page falls back to position 1, showing applandingpage2; a position
        // outside 0 to 2 makes onViewCreated throw ArrayIndexOutOfBoundsException.
        this.position = bundle != null ? bundle.getInt("num") : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_welcome, container, false);
    }

    @Override
    public void onViewCreated(View aView, Bundle aSavedInstanceState) {
        ImageView imageView = (ImageView) aView.findViewById(R.id.iv_page);
        Picasso picasso = Picasso.get();
        int resourceId = this.pageImages[this.position];
        if (resourceId == 0) {
            throw new IllegalArgumentException("Resource ID must not be zero.");
        } else {
            // load the page image into the view
            RequestCreator request = picasso.load(resourceId);
            // fit() defers the load until the ImageView has been measured and resizes the image to
            // that size; centerCrop then fills that size and trims the overflow.
            request.fit();
            request.centerCrop();
            request.into(imageView);
        }
    }
}
