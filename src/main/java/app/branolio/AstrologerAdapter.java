/*
 * Binds a list of Astrologer rows into card views for a RecyclerView: each row shows HTML-rendered
 * about and name text and a Picasso-loaded image. The adapter holds the list and an optional
 * picker in public fields. AstrologerClickListener reads both back from the adapter, so clicks
 * index into the same list the adapter was built with.
 */
package app.branolio;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import com.renremex.app.R;

import java.util.ArrayList;

public class AstrologerAdapter extends RecyclerView.Adapter {

    public ArrayList<Astrologer> branolio;
    public AstrologerPicker picker;

    public AstrologerAdapter(ArrayList<Astrologer> branolio, AstrologerPicker picker) {
        this.branolio = branolio;
        this.picker = picker;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        AstrologerHolder holder = new AstrologerHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recyler_branolio_list, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int i) {
        final AstrologerHolder holder = (AstrologerHolder) h;
        // Html.fromHtml renders markup in the server strings instead of showing the tags.
        holder.descView.setText(Html.fromHtml(branolio.get(i).about));
        holder.nameView.setText(Html.fromHtml(branolio.get(i).name));
        // Each bind gives the card a fresh listener. That listener finds its row from the holder's
        // adapter position at click time, not from i.
        if (this.picker != null) {
            holder.cardView.setOnClickListener(new AstrologerClickListener(this, holder));
        }
        RequestCreator request = Picasso.get().load(branolio.get(i).image);
        // scale the image down to 100x100
        request.resize(100, 100);
        request.into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        // The size is read live from the shared list, so rows added later appear only after a
        // notify call.
        return this.branolio.size();
    }

    public class AstrologerHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView descView;
        public ImageView imageView;
        public CardView cardView;

        public AstrologerHolder(View convertView) {
            super(convertView);

            this.nameView = convertView.findViewById(R.id.name);

            this.imageView = convertView.findViewById(R.id.iv_image);
            this.descView = convertView.findViewById(R.id.desc);
            this.cardView = convertView.findViewById(R.id.branolio_box);
        }
    }


    /**
     * A marker type with no methods. AstrologerClickListener casts it to
     * MainActivity.AstrologerConfirmListener, so a picker passed in must be of that type.
     */
    public interface AstrologerPicker {

    }

}
