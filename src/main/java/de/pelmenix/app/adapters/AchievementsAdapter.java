/*
 * Renders a list of achievements, each row with a badge styled from the achievement's style
 * resource and a headline and description read from that same typed array. createHolder caches the
 * row's three views in a Holder, and onViewData casts it back and fills them for each item.
 */
package de.pelmenix.app.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.view.BadgeView;

import java.util.List;

import swipe.lib.adapters.AListAdapter;

public class AchievementsAdapter extends AListAdapter<AchievementEnum> {

	
	/****************************************************************************************/
	/* PUBLIC                                                                               */
	/****************************************************************************************/
	
	public AchievementsAdapter(Context context, int resource, List<AchievementEnum> objects) {
		super(context, resource, objects);
	}

	
	/****************************************************************************************/
	/* PROTECTED                                                                            */
	/****************************************************************************************/
	
	@Override
	protected Object createHolder(View v) {
		Holder holder = new Holder();
		holder.txt = (TextView) v.findViewById(R.id.text);
		holder.headline = (TextView) v.findViewById(R.id.headline);
		holder.icon = (BadgeView) v.findViewById(R.id.icon);
		return holder;
	}

	@Override
	protected void onViewData(View v, AchievementEnum vo, Object holder) {
		Holder h = (Holder) holder;
	
		// The style resource is read as a typed array whose index 5 holds the headline and index 6
		// the description; the array is recycled at the end of this method.
		TypedArray achievment = context.getResources().obtainTypedArray(vo.getStyle());
		
		// Both flags are passed as true here, whereas the achievement dialog pager passes true and
		// false.
		h.icon.setStyle(vo.getStyle(), true, true);
		h.headline.setText(achievment.getString(5));
		h.txt.setText(achievment.getString(6));
		
		// Recycling hands the typed array back; the strings have already been set on the views, so
		// nothing reads the array after this.
		achievment.recycle();
	}
	
	
	/****************************************************************************************/
	/* PRIVATE                                                                              */
	/****************************************************************************************/
	
	static class Holder {
		/**
		 * These fields are filled in createHolder and read in onViewData. The ids must exist in
		 * the row layout passed to the constructor.
		 */
		TextView txt;
		public TextView headline;
		public BadgeView icon;
	}
}
