/*
 * Groups tips into labelled time buckets by the week of their timestamp and sorts each bucket
 * newest first. It then appends each non-empty bucket to a MergeAdapter as a one-line headline
 * followed by a TipListAdapter of its tips. sortDated must run before addTo, because addTo expects
 * every label to be a key in the map.
 */
package de.pelmenix.app.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.TipModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.chrono.GregorianChronology;

import roboguice.util.Ln;

public class TipHelper {


    /**
     * These labels serve both as map keys and as the headline text shown in the list.
     */
    public static final String HEUTE = "Heute";
    public static final String GESTERN = "Gestern";
    public static final String DIESE_WOCHE = "Diese Woche";
    public static final String LETZTE_WOCHE = "Letzte Woche";
    public static final String VOR2_WOCHEN = "Vor 2 Wochen";
    public static final String VOR3_WOCHEN = "Vor 3 Wochen";
    public static final String VOR1_MONAT = "Vor 1 Monat";
    public static final String VORHER = "\u00c4lter als 1 Monat";

    /**
     * An empty input still returns all eight keys, each mapped to an empty list, so later
     * map.get(key) calls never see null.
     */
    public static Map<String, List<TipModel>> sortDated(List<TipModel> in) {
        Map<String, List<TipModel>> out = new HashMap<String, List<TipModel>>();

        out.put(HEUTE, new ArrayList<TipModel>());
        out.put(GESTERN, new ArrayList<TipModel>());
        out.put(DIESE_WOCHE, new ArrayList<TipModel>());
        out.put(LETZTE_WOCHE, new ArrayList<TipModel>());
        out.put(VOR2_WOCHEN, new ArrayList<TipModel>());
        out.put(VOR3_WOCHEN, new ArrayList<TipModel>());
        out.put(VOR1_MONAT, new ArrayList<TipModel>());
        out.put(VORHER, new ArrayList<TipModel>());

        // The loop walks a copy, so the caller's list is only read.
        List<TipModel> list = new ArrayList<TipModel>(in);


        for (TipModel m : list) {
            sortInto(out, m);
        }

        // Each bucket is sorted on its own. Order across buckets comes only from the order in
        // which addTo appends them.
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
     * Inflated without a parent, so the caller must attach the returned view itself.
     */
    public static View getHeader(LayoutInflater inflater, String name) {
        View v = inflater.inflate(R.layout.tip_list_item_headline, null);
        ((TextView) v.findViewById(R.id.txt)).setText(name);
        return v;
    }

    /**
     * Each tip lands in exactly one bucket, the first branch that matches. A fresh "now" is taken
     * for every tip. Only whole ISO weeks are compared, so a tip from the last day of the previous
     * week goes to LETZTE_WOCHE even if it is one hour old.
     */
    private static void sortInto(Map<String, List<TipModel>> out, TipModel m) {
        DateTime now = new DateTime(GregorianChronology.getInstance());
        DateTime then = new DateTime(m.timestamp, GregorianChronology.getInstance());

        if (isSameWeek(now, then)) {}

        // timestamps in the future count as this week
        if (now.isBefore(then)) {
            out.get(DIESE_WOCHE).add(m);
            Ln.d("lol " + m.name);
        } else if(isSameWeek(now, then)) {
            out.get(DIESE_WOCHE).add(m);
            Ln.d("DIESE_WOCHE " + m.name);
        } else if (isSameWeek(now.minusWeeks(1), then)) {
            out.get(LETZTE_WOCHE).add(m);
            Ln.d("LETZTE_WOCHE " + m.name);
        } else if (isSameWeek(now.minusWeeks(2), then)) {
            out.get(VOR2_WOCHEN).add(m);
            Ln.d("VOR2_WOCHEN " + m.name);
        } else if (isSameWeek(now.minusWeeks(3), then)) {
            out.get(VOR3_WOCHEN).add(m);
            Ln.d("VOR3_WOCHEN " + m.name);
        } else if (isSameWeek(now.minusWeeks(4), then)) {
            out.get(VOR1_MONAT).add(m);
            Ln.d("VOR1_MONAT " + m.name);
        } else {
            out.get(VORHER).add(m);
            Ln.d("VORHER " + m.name);
        }
    }

    /**
     * Week number and weekyear must both match. If now is in week 1, now.minusWeeks(1) lands in
     * the last week of the previous weekyear. Comparing the calendar year instead would mismatch
     * days at the year edge that ISO counts in another weekyear.
     */
    private static boolean isSameWeek(DateTime now, DateTime then) {
        return now.getWeekOfWeekyear() == then.getWeekOfWeekyear() && now.getWeekyear() == then.getWeekyear();
    }

    /**
     * The headline is a single-item ArrayAdapter that binds the key string into the txt view of
     * the headline layout. Empty buckets add neither a headline nor rows.
     */
    public static void addTo(MergeAdapter adapter, Map<String, List<TipModel>> map, String key, LayoutInflater inflater, Context context) {
        // Throws if the key is missing from the map, so the map should come from sortDated.
        if (map.get(key).size() > 0) {
            ArrayList<String> headline = new ArrayList<String>();
            headline.add(key);
            adapter.addAdapter(new ArrayAdapter<String>(context, R.layout.tip_list_item_headline, R.id.txt, headline));
            adapter.addAdapter(new TipListAdapter(context, R.layout.tip_list_item, map.get(key)));
        }
    }

    /**
     * The call order fixes the section order on screen, newest bucket first.
     */
    public static void addTo(MergeAdapter adapter, Map<String, List<TipModel>> map, LayoutInflater inflater, FragmentActivity activity) {
        addTo(adapter, map, HEUTE, inflater, activity);
        addTo(adapter, map, GESTERN, inflater, activity);
        addTo(adapter, map, DIESE_WOCHE, inflater, activity);
        addTo(adapter, map, LETZTE_WOCHE, inflater, activity);
        addTo(adapter, map, VOR2_WOCHEN, inflater, activity);
        addTo(adapter, map, VOR3_WOCHEN, inflater, activity);
        addTo(adapter, map, VOR1_MONAT, inflater, activity);
        addTo(adapter, map, VORHER, inflater, activity);
    }

    static class NewestFirstComparator implements Comparator<TipModel> {

        @Override
        public int compare(TipModel a, TipModel b) {
            // Arguments are swapped to give a descending order. Long.compareTo avoids the overflow
            // that subtracting two timestamps could cause.
            return Long.valueOf(b.timestamp).compareTo(a.timestamp);  // desc
        }
    }
}
