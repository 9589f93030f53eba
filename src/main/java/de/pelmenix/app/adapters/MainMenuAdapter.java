/*
 * Binds main-menu rows with a name and an icon, and highlights the row whose navigation target
 * equals AppModel's current navigation. The selected row gets the current level's colour as its
 * background, white text and an unfiltered icon. Every other row gets a white background, the
 * default font colour and an icon tinted with the level colour.
 */
package de.pelmenix.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.MainMenuItemVO;

import java.util.List;

import swipe.lib.adapters.AListAdapter;

public class MainMenuAdapter extends AListAdapter<MainMenuItemVO> {

	
	/****************************************************************************************/
	/* PUBLIC                                                                               */
	/****************************************************************************************/
	
	public MainMenuAdapter(Context context, int resource, List<MainMenuItemVO> objects) {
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
		int color = context.getResources().getColor(AppModel.instance().level.getColorResource());
		
		// Both branches set the background, text colour and icon filter, so a reused row never
		// keeps the highlight of an earlier item. The navigation values are compared with ==.
		if (AppModel.instance().getCurrentNav() == vo.nav) {
			v.setBackgroundColor(color);
			// Clearing the filter shows the icon in its own colours against the coloured
			// background.
			h.icon.setColorFilter(null);
			h.txt.setTextColor(Color.WHITE);
		} else {
			h.icon.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
			h.txt.setTextColor(v.getResources().getColor(R.color.defaultFontColor));
			v.setBackgroundColor(Color.WHITE);
		}
	}
	
	
	/****************************************************************************************/
	/* PRIVATE                                                                              */
	/****************************************************************************************/
	
	static class Holder {
		TextView txt;
		public ImageView icon;
	}
}
