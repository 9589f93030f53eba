/*
 * Pages through achievements in a ViewPager, inflating one page per achievement with a badge and a
 * headline and text read from the achievement's style typed array. A %1 placeholder in the text is
 * replaced by the user's name. Pages are created and removed on demand, and each page is matched
 * by identity to the view returned for it. No pager state is saved or restored.
 */
package de.pelmenix.app.adapters;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.view.BadgeView;

import java.util.List;
import java.util.Locale;

public class DialogAchievementPagerAdapter extends PagerAdapter {

	private final Context context;
	private final int layoutResourceId;
	private final List<AchievementEnum> data;
	private View lastRow;

	public DialogAchievementPagerAdapter(Context context, int layoutResourceId, List<AchievementEnum> data) {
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
		
		// The headline and text come from indexes 9 and 10 of the same typed array that styles the
		// badge; the array is recycled once the strings have been read.
		TypedArray achievment = context.getResources().obtainTypedArray(
				data.get(position).getStyle());
		
		((BadgeView)v.findViewById(R.id.bg)).setStyle(data.get(position).getStyle(), true, false);
		((TextView)v.findViewById(R.id.headline)).setText(achievment.getString(9));
		
		String text = achievment.getString(10);
		
		// Replace the %1 placeholder with the user name, each word capitalized
		if (text.contains("%1") && AppModel.instance().getUserName() != null) {
			String name = AppModel.instance().getUserName();
			// Splitting on single spaces gives empty words for runs of spaces; each of those adds
			// only a space, and trim removes spaces at the ends. For example, "anna MARIA" becomes
			// "Anna Maria", and a one-letter word such as "j" is kept as it is.
			String[] parts = name.split(" ");
			StringBuilder sb = new StringBuilder();
			for (String word : parts) {
				if (word.length() > 0) {
					if (word.length() > 1) {
						String lowerWord = word.toLowerCase(Locale.getDefault());
						String firstLetter = word.substring(0, 1).toUpperCase(Locale.getDefault());
						sb.append(firstLetter).append(lowerWord.substring(1));
					} else {
						sb.append(word);
					}
				}
				sb.append(" ");
			}
			name = sb.toString().trim();
			
			text = text.replace("%1", name);
		}
		
		((TextView)v.findViewById(R.id.text)).setText(text);
		
		achievment.recycle();
		
		// The view itself is returned as the page key, which lets isViewFromObject compare by
		// identity and destroyItem remove that same view.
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

	@Override
	public float getPageWidth(int position) {
		return 1.0f;
	}

	@Override
	public void startUpdate(View container) {}

	@Override
	public void finishUpdate(View container) {}
	
	/**
	 * Returning null keeps nothing across recreation, and restoreState likewise does nothing.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}
	
	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {}
}
