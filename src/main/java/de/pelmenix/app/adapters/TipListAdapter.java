/*
 * Binds each tip into a list row showing its name, place icon, category color strip, favorite
 * heart and points badge. The heart and badge states are read from the shared AppModel on every
 * bind. A row click posts a navigation event that opens the tip detail page with the tip passed as
 * a Parcelable argument.
 */
package de.pelmenix.app.adapters;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.listeners.NavigationClickListener;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TipModel;
import de.pelmenix.app.signals.NavigationEvent;

import java.util.List;

import swipe.lib.adapters.AListAdapter;

public class TipListAdapter extends AListAdapter<TipModel> {

    public TipListAdapter(Context context, int resourceId, List<TipModel> data) {
        super(context, resourceId, data);
    }

    protected Object createHolder(View v) {
        Holder holder = new Holder();
        holder.txt = (TextView) v.findViewById(R.id.txt);
        holder.icon = (ImageView) v.findViewById(R.id.icon);
        // Kept as a plain View because only its background color is set, to show the tip's
        // category.
        holder.catcol = v.findViewById(R.id.catCol);

        holder.heart = (ImageView) v.findViewById(R.id.heart);
        holder.ellipse = (TextView) v.findViewById(R.id.ellipse);
        return holder;
    }

    /**
     * Views are recycled, so every holder field is set on each bind. Only the listed place and
     * category values set an icon or color. Any other value, or an unknown (null) place, keeps what
     * the recycled row showed. A null category throws in the switch.
     */
    protected void onViewData(View v, final TipModel data, Object tag) {
        final Holder holder = (Holder) tag;
        holder.txt.setText(data.name);

        if (data.place != null)
        switch(data.place) {
            case OFFICE:
                holder.icon.setImageResource(R.drawable.icon_list_office);
                break;
            case HOME:
                holder.icon.setImageResource(R.drawable.icon_list_home);
                break;
            case OUTDOOR:
                holder.icon.setImageResource(R.drawable.icon_list_outside);
                break;
        }

        switch(data.category) {
            case BODY:
                holder.catcol.setBackgroundColor(context.getResources().getColor(R.color.BodyColor));
                break;
            case MIND:
                holder.catcol.setBackgroundColor(context.getResources().getColor(R.color.MindColor));
                break;
            case SOUL:
                holder.catcol.setBackgroundColor(context.getResources().getColor(R.color.SoulColor));
                break;
        }

        // The detail page gets the tip under the "tipModel" key. The listener is rebuilt on every
        // bind, so a recycled row never opens the tip it showed before.
        Bundle args = new Bundle();
        args.putParcelable("tipModel", data);
        v.setOnClickListener(new NavigationClickListener(new NavigationEvent.Builder()
                .setNav(NavigationPage.TIP_DETAIL)
                .setArguments(args)
                .build()));


        // Replaced on each bind for the same reason. The heart image is set afterwards from
        // AppModel's favorite state, so it matches the model at the time the row is drawn.
        holder.heart.setOnClickListener(new HeartListener(data));
        if (AppModel.instance().isFavorite(data)) {
            holder.heart.setImageResource(R.drawable.icon_list_heart_filled);
        } else {
            holder.heart.setImageResource(R.drawable.icon_list_heart);
        }

        // The badge text is always the tip's points. Only its background switches to the check
        // variant when AppModel marks the tip as done.
        holder.ellipse.setText(String.valueOf(data.points));
        if (AppModel.instance().isDone(data)) {
            holder.ellipse.setBackgroundResource(R.drawable.icon_list_ellipse_check);
        } else {
            holder.ellipse.setBackgroundResource(R.drawable.icon_list_ellipse);
        }
    }

    static class Holder {
        TextView txt;
        public ImageView icon;
        public View catcol;
        public ImageView heart;
        public TextView ellipse;
    }
}
