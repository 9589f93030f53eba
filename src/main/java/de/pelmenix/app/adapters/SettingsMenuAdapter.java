/*
 * Binds settings-menu rows with a name and an icon, and tints every icon with the current level's
 * colour from AppModel. Unlike the main menu adapter, it marks no current item, so all rows look
 * the same apart from their text and icon.
 */
package de.pelmenix.app.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.MainMenuItemVO;

import java.util.List;

import swipe.lib.adapters.AListAdapter;

public class SettingsMenuAdapter extends AListAdapter<MainMenuItemVO> {

	
	/****************************************************************************************/
	/* PUBLIC                                                                               */
	/****************************************************************************************/
	
	public SettingsMenuAdapter(Context context, int resource, List<MainMenuItemVO> objects) {
		super(context, resource, objects);
	}

	
	/****************************************************************************************/
	/* PROTECTED                                                                            */
	/****************************************************************************************/
	
	@Override
	protected Object createHolder(View v) {
		Holder holder = new Holder();
		holder.txt = (TextView) v.findViewById(R.id.txt);
		holder.icon = (ImageView) v.findViewById(R.id.icon);
		return holder;
	}

	@Override
	protected void onViewData(View v, MainMenuItemVO vo, Object holder) {
		Holder h = (Holder) holder;
		h.txt.setText(vo.name);
		// The icon image is set only when the row layout has an icon view.
		if (h.icon != null) {
			h.icon.setImageResource(vo.icon);
		}
		
		// The colour is looked up on every bind, so rows bound after a level change pick up the
		// new colour. The multiply filter shades the icon's light areas toward that colour.
		int color = context.getResources().getColor(AppModel.instance().level.getColorResource());
		h.icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
		
	}
	
	
	/****************************************************************************************/
	/* PRIVATE                                                                              */
	/****************************************************************************************/
	
	static class Holder {
		/**
		 * Both views are looked up once in createHolder and reused on every bind.
		 */
		TextView txt;
		public ImageView icon;
	}
}
