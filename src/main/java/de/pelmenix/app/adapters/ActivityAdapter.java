/*
 * Binds activity-feed rows: each ActivityModel's text goes into one view, and its type picks the
 * icon background and where a tap navigates. Finally the icon background is tinted with the colour
 * of the user's current level from AppModel, so all rows share the level colour.
 */
package de.pelmenix.app.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.listeners.NavigationClickListener;
import de.pelmenix.app.model.ActivityModel;
import de.pelmenix.app.model.ActivityType;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.NavigationPage;

import java.util.List;

import swipe.lib.adapters.AListAdapter;

public class ActivityAdapter extends AListAdapter<ActivityModel> {

	
	/****************************************************************************************/
	/* PUBLIC                                                                               */
	/****************************************************************************************/
	
	public ActivityAdapter(Context context, int resource, List<ActivityModel> objects) {
		super(context, resource, objects);
	}

	
	/****************************************************************************************/
	/* PROTECTED                                                                            */
	/****************************************************************************************/
	
	@Override
	protected Object createHolder(View v) {
		Holder holder = new Holder();
		holder.txt = (TextView) v.findViewById(R.id.txt);
		holder.icon = (TextView) v.findViewById(R.id.icon);
		return holder;
	}

	@Override
	protected void onViewData(View v, ActivityModel vo, Object holder) {
		Holder h = (Holder) holder;
		h.txt.setText(vo.text);
		// The icon text is reset to a blank on every bind because rows may be reused. Only UPDATE
		// writes a number, and without this reset a reused row could keep an old count.
		h.icon.setText(" ");
		// Each case sets or clears the row's click listener. LOSE clears it so a reused row does
		// not keep navigation from an earlier type. A type value not handled here leaves the
		// background and listener unchanged.
		switch(vo.type) {
		case ACHIEVEMENT:
			h.icon.setBackgroundResource(R.drawable.activity_achievements);
			v.setOnClickListener(new NavigationClickListener(NavigationPage.ACHIEVEMENTS));
			break;
		case TIPDONE:
			h.icon.setBackgroundResource(R.drawable.activity_done);
			v.setOnClickListener(new NavigationClickListener(NavigationPage.DONE));
			break;
		case UPDATE:
			h.icon.setBackgroundResource(R.drawable.activity_update);
			// For example, num 3 shows "3" over the update icon.
			h.icon.setText("" + vo.num);
			v.setOnClickListener(new NavigationClickListener(NavigationPage.TIP_LIST));
			break;
		case LOSE:
			h.icon.setBackgroundResource(R.drawable.activity_lose);
			v.setOnClickListener(null);
			break;
		case VITALEVEL:
			h.icon.setBackgroundResource(R.drawable.activity_avatar);
			v.setOnClickListener(new NavigationClickListener(NavigationPage.DASHBOARD));
			break;
		}
		
		int color = context.getResources().getColor(AppModel.instance().level.getColorResource());
		// mutate() gives this row its own drawable state, so the multiply filter does not spread
		// to other views that use the same drawable resource.
		h.icon.getBackground().mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}
	
	
	/****************************************************************************************/
	/* PRIVATE                                                                              */
	/****************************************************************************************/
	
	static class Holder {
		/**
		 * Both views are looked up once in createHolder, and the ids must match the activity row
		 * layout.
		 */
		TextView txt;
		public TextView icon;
	}
}
