/*
 * Checks the toolbar bell: it opens the notices list, hides the new-notice marker and clears the
 * show_notification preference. It also checks that notices listed in the seenId preference are
 * drawn in the seen colour and that tapping a notice shows its details and adds its id to the seen
 * list. A second test binds one view holder twice to prove that rebinding resets the seen colour.
 */
package com.renremex.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import common.app.net.api.ApiClient;

import org.junit.Test;

public class NotificationTest extends BackendTest {
    @Test
    public void bellOpensNoticesClearsMarkerAndRemembersTheOneRead() {
        // The marker flag is set and "2" is already marked as seen, both in the preferences before
        // the activity starts.
        ApiClient.getPrefs().edit().putBoolean("show_notification", true).putString("seenId", "[\"2\"]").apply();
        MainActivity activity = start();
        View marker = activity.toolbar.findViewById(R.id.view_new);
        assertEquals(View.VISIBLE, marker.getVisibility());

        activity.notificationIcon.performClick();
        settle();
        assertEquals(View.GONE, marker.getVisibility());
        assertFalse(ApiClient.getPrefs().getBoolean("show_notification", true));
        RecyclerView list = activity.findViewById(R.id.content_main).findViewById(R.id.recycler_view);
        assertEquals(3, list.getChildCount());
        TextView first = list.getChildAt(0).findViewById(R.id.tv_info);
        int seen = activity.getColor(R.color.colorView2);
        assertNotEquals(seen, first.getCurrentTextColor());
        // Row 0 uses another colour, while row 1 is drawn in the seen colour.
        assertEquals(seen, ((TextView) list.getChildAt(1).findViewById(R.id.tv_info)).getCurrentTextColor());

        first.performClick();
        settle();
        TextView details = activity.findViewById(R.id.content_main).findViewById(R.id.details);
        assertEquals("Mercury turns retrograde next week: a good time to review plans.", details.getText().toString());
        // The tapped notice's id is appended after the ids already seen.
        assertEquals("[\"2\",\"1\"]", ApiClient.getSeenIds());
    }

    @Test
    public void cardRecycledFromSeenNoticeDropsTheSeenColour() {
        ApiClient.getPrefs().edit().putString("seenId", "[\"2\"]").apply();
        MainActivity activity = start();
        activity.notificationIcon.performClick();
        settle();
        RecyclerView list = activity.findViewById(R.id.content_main).findViewById(R.id.recycler_view);
        RecyclerView.Adapter adapter = list.getAdapter();
        // One holder is bound first to the seen row 1 and then to row 0; both texts must lose the
        // seen colour, so binding resets it and does not only set it.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, 0);
        adapter.onBindViewHolder(holder, 1);
        adapter.onBindViewHolder(holder, 0);
        int seen = activity.getColor(R.color.colorView2);
        assertNotEquals(seen, ((TextView) holder.itemView.findViewById(R.id.tv_info)).getCurrentTextColor());
        assertNotEquals(seen, ((TextView) holder.itemView.findViewById(R.id.date)).getCurrentTextColor());
    }
}
