/*
 * Binds reminder rows, showing each reminder's name and whether it is active. Active reminders get
 * the default font colour and a visible check view; inactive ones get the inactive colour and a
 * hidden check view.
 */
package de.pelmenix.app.adapters;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.ReminderModel;

import java.util.List;

import swipe.lib.adapters.AListAdapter;

public class ReminderListAdapter extends AListAdapter<ReminderModel> {

	
	/****************************************************************************************/
	/* PUBLIC                                                                               */
	/****************************************************************************************/
	
	public ReminderListAdapter(Context context, int resource, List<ReminderModel> objects) {
		super(context, resource, objects);
	}

	
	/****************************************************************************************/
	/* PROTECTED                                                                            */
	/****************************************************************************************/
	
	@Override
	protected Object createHolder(View v) {
		Holder holder = new Holder();
		holder.txt = (TextView) v.findViewById(R.id.txt);
		// The check view is kept as a plain View because only its visibility is changed.
		holder.icon = v.findViewById(R.id.checkbox);
		return holder;
	}

	@Override
	protected void onViewData(View v, ReminderModel vo, Object holder) {
		Holder h = (Holder) holder;
	
		h.txt.setText(vo.name);
		// Colour and visibility are both set on every bind, so a reused row always matches the
		// current active flag.
		h.txt.setTextColor(context.getResources().getColor(vo.active?R.color.defaultFontColor:R.color.InactiveColor));
		// INVISIBLE rather than GONE keeps the check view's space, so names stay aligned whether a
		// reminder is active or not.
		h.icon.setVisibility(vo.active?View.VISIBLE:View.INVISIBLE);
	}
	
	
	/****************************************************************************************/
	/* PRIVATE                                                                              */
	/****************************************************************************************/
	
	static class Holder {
		TextView txt;
		public View icon;
	}
}
