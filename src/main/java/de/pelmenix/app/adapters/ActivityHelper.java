/*
 * Groups activity entries into relative date buckets and builds a merged list of headline rows and
 * ActivityAdapter sections from them. The buckets run from today and yesterday through this week
 * and one to four weeks back, plus an older bucket. sortDated classifies each entry with sortInto
 * and sorts every bucket newest first. The addTo overloads then append the non-empty buckets in a
 * fixed order, showing each bucket's key as its header text.
 */
package de.pelmenix.app.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.ActivityModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.Chronology;
import org.joda.time.DateTime;
import org.joda.time.chrono.GregorianChronology;

import roboguice.util.Ln;

public class ActivityHelper {
	/**
	 * Each constant is both the map key and the visible header, so changing a string changes both
	 * the lookup and the displayed text.
	 */
	public static final String HEUTE="Heute";
	public static final String GESTERN="Gestern";
	public static final String DIESE_WOCHE="Diese Woche";
	public static final String LETZTE_WOCHE="Letzte Woche";
	public static final String VOR2_WOCHEN="Vor 2 Wochen";
	public static final String VOR3_WOCHEN="Vor 3 Wochen";
	public static final String VOR1_MONAT="Vor 1 Monat";
	public static final String VORHER="Älter als 1 Monat";

	
	/**
	 * Returns a map that contains all eight buckets even when they are empty; addTo relies on this
	 * because it calls size() on each key without a null check. Entries are read from a copy, and
	 * the input list itself is not modified.
	 */
	public static Map<String, List<ActivityModel>> sortDated(List<ActivityModel> in) {
		Map<String, List<ActivityModel>> out = new HashMap<String, List<ActivityModel>>();
		out.put(HEUTE, new ArrayList<ActivityModel>());
		out.put(GESTERN, new ArrayList<ActivityModel>());
		out.put(DIESE_WOCHE, new ArrayList<ActivityModel>());
		out.put(LETZTE_WOCHE, new ArrayList<ActivityModel>());
		out.put(VOR2_WOCHEN, new ArrayList<ActivityModel>());
		out.put(VOR3_WOCHEN, new ArrayList<ActivityModel>());
		out.put(VOR1_MONAT, new ArrayList<ActivityModel>());
		out.put(VORHER, new ArrayList<ActivityModel>());
		
		List<ActivityModel> list = new ArrayList<ActivityModel>(in);
		
		for (ActivityModel m : list) {
			sortInto(out, m);
		}
		
		// Each bucket is sorted on its own. Order between buckets comes from the fixed call order
		// in addTo, because a HashMap has no order.
		Collections.sort(out.get(HEUTE), new NewestFirstComparator());
		Collections.sort(out.get(GESTERN), new NewestFirstComparator());
		Collections.sort(out.get(DIESE_WOCHE), new NewestFirstComparator());
		Collections.sort(out.get(LETZTE_WOCHE), new NewestFirstComparator());
		Collections.sort(out.get(VOR2_WOCHEN), new NewestFirstComparator());
		Collections.sort(out.get(VOR3_WOCHEN), new NewestFirstComparator());
		Collections.sort(out.get(VOR1_MONAT), new NewestFirstComparator());
		Collections.sort(out.get(VORHER), new NewestFirstComparator());
		
		return out;
	}
	
	/**
	 * Inflates a headline row with no parent and sets its text. It uses the tip-list headline
	 * layout, whereas addTo uses the activity headline layout.
	 */
	public static View getHeader(LayoutInflater inflater, String name) {
		View dateHeadline = inflater.inflate(R.layout.tip_list_item_headline, null);
		((TextView)dateHeadline.findViewById(R.id.txt)).setText(name);
		return dateHeadline;
	}

	/****************************************************************************************/
	/* PRIVATE                                                                              */
	/****************************************************************************************/
	
	private static void sortInto(
			Map<String, List<ActivityModel>> out, ActivityModel m) {
		Chronology chronology = GregorianChronology.getInstance();
		DateTime now = new DateTime(chronology);
		
		// m.when is read as epoch milliseconds; both times use the Gregorian chronology in the
		// default time zone.
		DateTime then = new DateTime(m.when, chronology);
		
		if (isSameWeek(now, then)) {
			
		}
		
		// Checks run in order and the first match wins: a future time, then the same calendar day,
		// then the previous day, then the same week, then one to four weeks back, else older. For
		// example, if now is a Monday, last Sunday counts as yesterday, not last week. If now is a
		// Wednesday, Monday of the same week lands in this week.
		if (now.isBefore(then)) {
			out.get(HEUTE).add(m);
			Ln.d("lol " + m.text);
		} else if (now.getDayOfYear() == then.getDayOfYear() && now.getYear() == then.getYear()) {
			out.get(HEUTE).add(m);
			Ln.d("HEUTE " + m.text);
		} else if (((now.minusDays(1).getDayOfYear() == then.getDayOfYear()) && (now.minusDays(1).getYear() == then.getYear()))) {
			out.get(GESTERN).add(m);
			Ln.d("GESTERN " + m.text);
		} else if (isSameWeek(now, then)) {
			out.get(DIESE_WOCHE).add(m);
			Ln.d("DIESE_WOCHE " + m.text);
		} else if (isSameWeek(now.minusWeeks(1), then)) {
			out.get(LETZTE_WOCHE).add(m);
			Ln.d("LETZTE_WOCHE " + m.text);
		} else if (isSameWeek(now.minusWeeks(2), then)) {
			out.get(VOR2_WOCHEN).add(m);
			Ln.d("VOR2_WOCHEN " + m.text);
		} else if (isSameWeek(now.minusWeeks(3), then)) {
			out.get(VOR3_WOCHEN).add(m);
			Ln.d("VOR3_WOCHEN " + m.text);
		} else if (isSameWeek(now.minusWeeks(4), then)) {
			// "One month ago" covers only the calendar week exactly four weeks back; anything
			// before that week goes to the older bucket.
			out.get(VOR1_MONAT).add(m);
			Ln.d("VOR1_MONAT " + m.text);
		} else {
			out.get(VORHER).add(m);
			Ln.d("VORHER " + m.text);
		}
	}

	/**
	 * Compares the week number together with the week-year, so a late-December day that falls in
	 * week 1 of the next week-year still matches that week.
	 */
	private static boolean isSameWeek(DateTime now, DateTime then) {
		return now.getWeekOfWeekyear() == then.getWeekOfWeekyear() && now.getWeekyear() == then.getWeekyear();
	}

	/**
	 * Adds a header and an adapter for one bucket and skips empty buckets. The key is also the
	 * header text; the key must exist in the map.
	 */
	public static void addTo(MergeAdapter adapter,
			Map<String, List<ActivityModel>> history, String key,
			LayoutInflater layoutInflater, Context context) {
		if (history.get(key).size() > 0) {
			View dateHeadline = layoutInflater.inflate(R.layout.activity_row_headline, null);
			((TextView)dateHeadline.findViewById(R.id.txt)).setText(key);
			adapter.addView(dateHeadline);
			// Each non-empty bucket gets its own ActivityAdapter over that bucket's list, so the
			// header and its rows appear as consecutive sections of the merge adapter.
			adapter.addAdapter(new ActivityAdapter(context, R.layout.activity_row, history.get(key)));
		}
		
	}

	/**
	 * Expects the map from sortDated, because every key must be present. Sections are appended
	 * with the newest bucket first.
	 */
	public static void addTo(MergeAdapter adapter,
			Map<String, List<ActivityModel>> history,
			LayoutInflater layoutInflater, FragmentActivity context) {
		addTo(adapter, history, HEUTE, layoutInflater, context);
		addTo(adapter, history, GESTERN, layoutInflater, context);
		addTo(adapter, history, DIESE_WOCHE, layoutInflater, context);
		addTo(adapter, history, LETZTE_WOCHE, layoutInflater, context);
		addTo(adapter, history, VOR2_WOCHEN, layoutInflater, context);
		addTo(adapter, history, VOR3_WOCHEN, layoutInflater, context);
		addTo(adapter, history, VOR1_MONAT, layoutInflater, context);
		addTo(adapter, history, VORHER, layoutInflater, context);
	}
	static class NewestFirstComparator implements Comparator<ActivityModel> {
		@Override
		public int compare(ActivityModel lhs, ActivityModel rhs) {
			// Comparing rhs against lhs reverses the natural order; for example, when=200 sorts
			// before when=100.
			return Long.valueOf(rhs.when).compareTo(lhs.when);
		}
	}
}
