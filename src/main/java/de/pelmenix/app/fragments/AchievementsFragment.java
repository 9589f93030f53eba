/*
 * Lists the achievements the user has earned, below a headline header and above a footer that
 * opens the full badge pager. Tapping a row navigates to ACHIEVEMENTS_ALL with the badge's enum
 * name as the "to" argument, which AchievementsAllFragment reads to pick its starting page. When
 * there are no achievements, a blank-state view added to the content area is shown and the header
 * is hidden.
 */
package de.pelmenix.app.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.adapters.AchievementsAdapter;
import de.pelmenix.app.listeners.NavigationClickListener;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.signals.NavigationEvent;

import java.util.ArrayList;

public class AchievementsFragment extends BaseFragment {

    private ListView list;
    private View listHeader;
    private View footer;
    private View no_entries;
    private AchievementsAdapter adapter;

    AppModel model = AppModel.instance();
    /**
     * Snapshot of model.achievements taken in updateList; row positions are mapped into this list.
     */
    private ArrayList<AchievementEnum> data;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_achievements;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.actionbar_main;
    }

    @Override
    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionbarTitle.setText(R.string.nav_achievements);

        list = (ListView) container.findViewById(R.id.list);
        // Inflated without a parent because addHeaderView attaches it to the list.
        listHeader = inflater.inflate(R.layout.tip_list_headline_header, null);
        list.setHeaderDividersEnabled(false);
        list.addHeaderView(listHeader);
        list.setDividerHeight(0);
        ((TextView) listHeader.findViewById(R.id.headerHeadline)).setText(R.string.achievements_headline);

        no_entries = inflater.inflate(R.layout.fragment_no_entries, null);
        ((TextView) no_entries.findViewById(R.id.headline)).setText(R.string.achievements_no_entry_headline);
        ((TextView) no_entries.findViewById(R.id.text)).setText(R.string.achievements_no_entry_text);
        ((ImageView) no_entries.findViewById(R.id.icon)).setImageResource(R.drawable.icon_blank_state_favourites);
        // The blank state sits in the content area beside the list, and updateList toggles its
        // visibility.
        content.addView(no_entries);

        footer = inflater.inflate(R.layout.tip_list_all_btn_footer, null);
        list.addFooterView(footer);
        // The footer opens the full pager without a "to" argument, so it starts on its first real
        // badge.
        footer.setOnClickListener(new NavigationClickListener(NavigationPage.ACHIEVEMENTS_ALL));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position 0 is the list header
                if (position > 0 && position < data.size() + 1) {
                    // Row n maps to data[n - 1]. For example, with 3 achievements, rows 1 to 3 map
                    // to items 0 to 2, and row 4, the footer, fails the check above.
                    AchievementEnum achievement = data.get(position - 1);
                    if (achievement != null) {
                        Bundle args = new Bundle();
                        // The enum name is stored so the receiving fragment can turn it back into
                        // the constant with valueOf.
                        args.putString("to", achievement.name());
                        model.navigationSignal.send(new NavigationEvent.Builder()
                                                    .setNav(NavigationPage.ACHIEVEMENTS_ALL)
                                                    .setArguments(args)
                                                    .build());
                    }
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);
        // The list is made at least as tall as the screen, using the default display's height in
        // pixels.
        list.setMinimumHeight(dm.heightPixels);
        updateList();
    }

    private void updateList() {
        // Each call takes a fresh copy and a new adapter, so the list reflects the model as it is
        // at that moment.
        data = new ArrayList<AchievementEnum>(model.achievements);

        adapter = new AchievementsAdapter(getActivity(), R.layout.achievement_item, data);
        list.setAdapter(adapter);
        // The two views are toggled together: the header shows only when there are entries, and
        // the blank state shows only when there are none.
        no_entries.setVisibility(data.size() > 0 ? View.GONE : View.VISIBLE);
        listHeader.setVisibility(data.size() > 0 ? View.VISIBLE : View.GONE);
    }
}
