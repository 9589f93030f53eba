package de.pelmenix.app.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.view.BadgeView;

import java.util.List;

/**
 * One badge per page, earned or locked as AppModel holds it. Each page is inflated fresh in
 * instantiateItem and removed in destroyItem, with no view reuse.
 */
public class BadgePagerAdapter extends PagerAdapter {

	private final Context context;
	private final int layoutResourceId;
	private final List<AchievementEnum> data;

	public BadgePagerAdapter(Context context, int layoutResourceId, List<AchievementEnum> data) {
		this.layoutResourceId = layoutResourceId;
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, int position) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(layoutResourceId, null);

		AchievementEnum badge = data.get(position);
		// FAKE has style 0, which is no resource, so its page stays empty.
		if (badge.getStyle() != 0) {
			((BadgeView) v.findViewById(R.id.bg)).setStyle(badge.getStyle(),
					AppModel.instance().hasAchievement(badge), false);
		}

		// The returned view is the page key, and isViewFromObject matches it by identity.
		collection.addView(v, 0);
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
