/*
 * Shows the tips filtered by category and an optional place, sorted by the model's current sort
 * option, with a header above them that expands to list the sort options. onCreatePage reads the
 * filter arguments and builds the header with its height animation. onActivityCreated attaches the
 * sort adapter and fills the list. Between onStart and onStop the fragment listens for sort option
 * changes, and each change collapses the header and rebuilds the list through updateTipList.
 */
package de.pelmenix.app.fragments;

import android.animation.ValueAnimator;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.common.base.Predicate;
import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.adapters.SortHeaderListAdapter;
import de.pelmenix.app.adapters.TipListAdapter;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.CategoryEnum;
import de.pelmenix.app.model.CategoryPredicate;
import de.pelmenix.app.model.PlacePredicate;
import de.pelmenix.app.model.PlacesEnum;
import de.pelmenix.app.model.TipModel;
import de.pelmenix.app.signals.SortOptionChangedEvent;
import de.pelmenix.app.signals.SortOptionChangedListener;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import roboguice.util.Ln;

import swipe.lib.view.CustomTextView;

public class TipListFragment extends BaseFragment implements SortOptionChangedListener {
    /**
     * Shared model that supplies the tips, the sort options and the current sort option, and
     * carries the sort change signal.
     */
    AppModel model = AppModel.instance();
    private ListView list;
    private View listHeader;
    private TipListAdapter adapter;
    /**
     * True while the sort header list is expanded; toggleHeader flips it and chooses the animation
     * direction from it.
     */
    private boolean headerShown;
    private ValueAnimator headerAnimator;
    private CustomTextView headerBtn;
    private ListView headerList;
    private SortHeaderListAdapter headerAdapter;

    /**
     * Categories whose tips are shown: all three to start with, narrowed by the fragment
     * arguments.
     */
    private Set<CategoryEnum> categories = new HashSet<CategoryEnum>();
    /**
     * When null, tips from every place are shown.
     */
    private PlacesEnum place;

    public int getContentLayout() {
        return R.layout.fragment_tip_list;
    }

    public int getHeaderLayout() {
        return R.layout.actionbar_main;
    }

    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing body, mind or soul argument keeps its category because getBoolean defaults to
        // true here; only an explicit false removes it.
        categories.add(CategoryEnum.BODY);
        categories.add(CategoryEnum.MIND);
        categories.add(CategoryEnum.SOUL);

        if (getArguments() != null) {
            String placestr = getArguments().getString("place");
            if (placestr != null && !placestr.isEmpty()) {
                // valueOf throws IllegalArgumentException if the string is not exactly the name of
                // a PlacesEnum constant.
                place = PlacesEnum.valueOf(placestr);
            }
            if (!getArguments().getBoolean("body", true)) {
                categories.remove(CategoryEnum.BODY);
            }
            if (!getArguments().getBoolean("mind", true)) {
                categories.remove(CategoryEnum.MIND);
            }
            if (!getArguments().getBoolean("soul", true)) {
                categories.remove(CategoryEnum.SOUL);
            }
        }

        actionbarTitle.setText(R.string.tip_list_headline_all);

        actionbarLeftButton.setVisibility(View.GONE);
        actionbarRightButton.setVisibility(View.GONE);

        list = (ListView) container.findViewById(R.id.list);
        listHeader = inflater.inflate(R.layout.tip_list_header, null);
        // The header becomes the list's first row and scrolls with the tips.
        list.addHeaderView(listHeader);

        headerBtn = (CustomTextView) listHeader.findViewById(R.id.headerBtn);
        // mutate gives this button its own drawable state, so setting alpha to 0 does not hide
        // other views that share the background; later getBackground calls return this same
        // mutated drawable.
        headerBtn.getBackground().mutate().setAlpha(0);
        headerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleHeader();
            }
        });
        headerList = (ListView) listHeader.findViewById(R.id.headerList);
        headerShown = false;
        // Height runs from 0 (collapsed) to the HeaderListSize dimension in pixels; start expands
        // along that range over 320 ms and reverse collapses.
        headerAnimator = ValueAnimator.ofInt(0, (int) getResources().getDimension(R.dimen.HeaderListSize));
        headerAnimator.setDuration(320);
        headerAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                // Changing the layout height alone does not resize the view; requestLayout makes
                // each frame take effect.
                headerList.getLayoutParams().height = value;
                headerList.requestLayout();
            }
        });
    }

    /**
     * Closed: the header list is disabled, the button shows InactiveColor text on a transparent
     * background. Open: the list is enabled, the button shows white text on an opaque background
     * tinted with InactiveColor.
     */
    protected void toggleHeader() {
        if (headerShown) {
            headerShown = false;

            headerList.setEnabled(false);

            headerAnimator.reverse();
            headerBtn.setTextColor(getResources().getColor(R.color.InactiveColor));
            headerBtn.getBackground().setAlpha(0);
        } else {
            headerShown = true;
            headerList.setEnabled(true);

            headerAnimator.start();
            headerBtn.setTextColor(0xffffffff);
            headerBtn.getBackground().mutate().setColorFilter(getResources().getColor(R.color.InactiveColor), PorterDuff.Mode.MULTIPLY);
            headerBtn.getBackground().setAlpha(0xff);
        }
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // receive treats a non-null headerAdapter as the sign that this setup has run.
        headerAdapter = new SortHeaderListAdapter(getActivity(), R.layout.tip_list_header_item, model.sortOptions);
        headerList.setAdapter(headerAdapter);
        updateTipList();
    }

    private void updateTipList() {
        List<TipModel> tips = model.getTipList();

        // create the predicates to filter by category and place
        Predicate<TipModel> predicate = new CategoryPredicate(this.categories);

        if (this.place != null) {
            Ln.d("Place is set, showing only for: " + this.place);
            predicate = Predicates.and(predicate, new PlacePredicate(this.place));
        }
        // Collections2.filter returns a live view; copying it into a new ArrayList gives a list
        // that Collections.sort can reorder.
        tips = Lists.newArrayList(Collections2.filter(tips, predicate));

        // With no current sort option, the filtered tips keep the model's order.
        if (model.getCurrentSortOption() != null) {
            Comparator<TipModel> comp = null;
            switch (model.getCurrentSortOption()) {
                case KATEGORIE:
                    comp = new KategorieComparator();
                    break;
                case ORT:
                    comp = new OrtComparator();
                    break;
                case A_Z:
                    comp = new AZComparator();
                    break;
                case PUNKTE:
                    comp = new PunkteComparator();
                    break;
                case AKTUALITAET:
                    comp = new AktualitaetComparator();
                    break;
                default:
                    break;
            }
            Collections.sort(tips, comp);
        }
        // A new adapter is built on each update instead of changing the old adapter's data.
        adapter = new TipListAdapter(getActivity(), R.layout.tip_list_item, tips);
        list.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listening only between onStart and onStop keeps sort updates away from a fragment that
        // is not visible.
        model.sortOptionChanged.add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        model.sortOptionChanged.remove(this);

    }

    @Override
    public void receive(SortOptionChangedEvent event) {
        Ln.d("sort option changed");
        // Refreshes the header to show the new selection, closes the header if it is open, then
        // rebuilds the list with the new sort.
        if (headerAdapter != null) {
            headerAdapter.notifyDataSetChanged();
            if (headerShown) {
                toggleHeader();
            }
            updateTipList();
        }
    }
}
