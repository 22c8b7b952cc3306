/*
 * Pager adapter that builds a fresh WelcomePageFragment on each getItem call; a state pager
 * adapter may destroy off-screen pages and keep only their saved state.
 */
package app.ui.welcome;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

/**
 * The three welcome pages; each page's "num" argument is its position.
 */
public class WelcomeAdapter extends FragmentStatePagerAdapter {
    public WelcomeAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        WelcomePageFragment page = new WelcomePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("num", position);
        page.setArguments(bundle);
        return page;
    }

    @Override
    public int getCount() {
        // Must not exceed the three entries of WelcomePageFragment.pageImages, which each position
        // indexes.
        return 3;
    }
}
