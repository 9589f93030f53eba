/*
 * Shows each sort option as a row whose text color and background tint mark whether it is the
 * option the shared AppModel holds as current. Clicking a row toggles that option on the model.
 */
package de.pelmenix.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.TrackingWrapper;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.SortOption;

import java.util.List;

import swipe.lib.adapters.AListAdapter;

public class SortHeaderListAdapter extends AListAdapter<SortOption> {

    public SortHeaderListAdapter(Context context, int resourceId, List<SortOption> data) {
        super(context, resourceId, data);
    }

    protected Object createHolder(View v) {
        Holder holder = new Holder();
        holder.txt = (TextView) v.findViewById(R.id.txt);
        return holder;
    }

    protected void onViewData(View v, final SortOption data, Object tag) {
        final Holder holder = (Holder) tag;

        holder.txt.setText(data.getNameResourceId());

        // Compared by reference, so only the very instance stored in AppModel is highlighted.
        if (data == AppModel.instance().getCurrentSortOption()) {
            holder.txt.setTextColor(Color.WHITE);
            // mutate() gives this row's background its own drawable state, so tinting it with the
            // level color does not tint other views that share the same background resource.
            holder.txt.getBackground().mutate().setColorFilter(
                    context.getResources().getColor(
                            AppModel.instance().level.getColorResource()),
                    PorterDuff.Mode.MULTIPLY);
        } else {
            holder.txt.setTextColor(context.getResources().getColor(R.color.InactiveColor));
            holder.txt.getBackground().mutate().setColorFilter(
                    Color.WHITE,
                    PorterDuff.Mode.MULTIPLY);
        }

        v.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking the active option clears the sort to null. Only choosing a different
                // option sends a tracking event, labelled with the option's localized name.
                if (AppModel.instance().getCurrentSortOption() == data) {
                    AppModel.instance().setCurrentSortOption(null);
                } else {
                    TrackingWrapper.trackEvent(v.getContext(), "Tipp-Liste sortieren", v
                            .getResources().getString(data.getNameResourceId()), null, null);
                    AppModel.instance().setCurrentSortOption(data);
                }
            }
        });
    }

    static class Holder {
        TextView txt;
    }
}
