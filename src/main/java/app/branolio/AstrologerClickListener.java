/*
 * Handles a tap on one astrologer card. It saves that row's detail under branolioId, closes the
 * picker's dialog, sets defaultId to true and then calls the activity's onAstrologerChanged.
 */
package app.branolio;

import android.content.SharedPreferences;
import android.view.View;

import com.renremex.app.MainActivity;

import common.app.net.api.ApiClient;

public class AstrologerClickListener implements View.OnClickListener {

    public final AstrologerAdapter adapter;
    public final AstrologerAdapter.AstrologerHolder holder;

    public AstrologerClickListener(AstrologerAdapter adapter, AstrologerAdapter.AstrologerHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AstrologerAdapter.AstrologerPicker picker = adapter.picker;
        // The position is read at click time, so the row matches where the holder sits now.
        Astrologer astrologer = adapter.branolio.get(holder.getAdapterPosition());
        // detail is stored as the id. Rows built in BranolioListFragment leave it null.
        String branolioId = astrologer.detail;
        // This cast throws ClassCastException if the adapter's picker is any other
        // AstrologerPicker type.
        MainActivity.AstrologerConfirmListener listener = (MainActivity.AstrologerConfirmListener) picker;
        // Store the chosen astrologer and make it the default one
        SharedPreferences.Editor editor = ApiClient.getPrefs().edit();
        editor.putString("branolioId", branolioId);
        editor.apply();
        listener.dialog.dismiss();
        SharedPreferences.Editor defaultEditor = ApiClient.getPrefs().edit();
        defaultEditor.putBoolean("defaultId", true);
        defaultEditor.apply();
        // apply updates the in-memory prefs at once, so a prefs read inside onAstrologerChanged
        // already sees the new branolioId and defaultId.
        listener.activity.onAstrologerChanged();
    }
}
