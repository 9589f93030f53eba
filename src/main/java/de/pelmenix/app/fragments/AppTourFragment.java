/*
 * Runs a seven-page app tour. onCreatePage fills data with a title, copy, image and trailing int
 * for each page, and onActivityCreated hands that list to the pager adapter and the page
 * indicator. Every page change passes through onPageSelected, which shows the page's headline and
 * HTML text and switches the bottom button's label depending on whether the last page is showing.
 * The button is visible and clickable only when the fragment receives the "initial" argument, and
 * it then navigates to WELCOME.
 */
package de.pelmenix.app.fragments;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.adapters.TourPagerAdapter;
import de.pelmenix.app.listeners.NavigationClickListener;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TourModel;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

import swipe.lib.view.CustomTextView;

public class AppTourFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private TourPagerAdapter adapter;
    private CirclePageIndicator indicator;
    private ViewPager pager;
    private CustomTextView headline;
    private CustomTextView text;
    AppModel model = AppModel.instance();
    /**
     * Filled in onCreatePage and read by the adapter and onPageSelected; list indices match pager
     * positions.
     */
    private List<TourModel> data = new ArrayList<TourModel>();
    private View bottom;
    private TextView btn;
    private View btnline;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_app_tour;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.actionbar_none;
    }

    @Override
    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pager = (ViewPager) container.findViewById(R.id.pager);
        pager.setOnPageChangeListener(this);

        headline = (CustomTextView) container.findViewById(R.id.headline);
        text = (CustomTextView) container.findViewById(R.id.text);
        indicator = (CirclePageIndicator) container.findViewById(R.id.indicator);
        indicator.setFillColor(baseColor);

        // Cleared first so that rebuilding the view does not append a second set of seven pages.
        data.clear();
        data.add(TourModel.create(getActivity().getString(R.string.tour_1_title),
                                  getActivity().getString(R.string.tour_1_copy),
                                  R.drawable.image_1_app_tour,
                                  0));
        data.add(TourModel.create(getActivity().getString(R.string.tour_2_title),
                                  getActivity().getString(R.string.tour_2_copy),
                                  R.drawable.image_2_app_tour,
                                  0));
        data.add(TourModel.create(getActivity().getString(R.string.tour_3_title),
                                  getActivity().getString(R.string.tour_3_copy),
                                  R.drawable.image_3_app_tour,
                                  0));
        data.add(TourModel.create(getActivity().getString(R.string.tour_4_title),
                                  getActivity().getString(R.string.tour_4_copy),
                                  R.drawable.image_4_app_tour,
                                  1));
        data.add(TourModel.create(getActivity().getString(R.string.tour_5_title),
                                  getActivity().getString(R.string.tour_5_copy),
                                  R.drawable.image_5_1_app_tour_base,
                                  2));
        data.add(TourModel.create(getActivity().getString(R.string.tour_6_title),
                                  getActivity().getString(R.string.tour_6_copy),
                                  R.drawable.image_6_app_tour,
                                  0));
        data.add(TourModel.create(getActivity().getString(R.string.tour_7_title),
                                  getActivity().getString(R.string.tour_7_copy),
                                  R.drawable.image_7_app_tour,
                                  3));
        bottom =  container.findViewById(com.viewpagerindicator.R.id.bottom);
        btn = (TextView) container.findViewById(R.id.allButton);
        // INVISIBLE rather than GONE keeps the button's space in the layout while it is hidden.
        btn.setVisibility(View.INVISIBLE);
        btnline = container.findViewById(R.id.btnline);
        btnline.setVisibility(View.INVISIBLE);

        // Only an "initial" argument set to true shows the button; a missing argument defaults to
        // false.
        if (getArguments() != null && getArguments().getBoolean("initial", false)) {
            btn.setVisibility(View.VISIBLE);
            btnline.setVisibility(View.VISIBLE);
            btn.setText("ÜBERSPRINGEN");
            // The click goes to WELCOME whichever label the button currently shows.
            btn.setOnClickListener(new NavigationClickListener(NavigationPage.WELCOME));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new TourPagerAdapter(getActivity(),
                                       R.layout.touritem,
                                       data);
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        // After setViewPager, page changes reach this fragment through the indicator.
        indicator.setOnPageChangeListener(this);
        // The pager does not report its initial page, so page 0's text and button label are set by
        // hand.
        onPageSelected(0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos){
        Ln.d("on page " + pos);
        updatePage(data.get(pos));
        Ln.d("pos " + pos + ":" + data.size());
        // With seven pages, only pos 6 gets "WEITER". The label also changes while the button is
        // invisible.
        if (pos == data.size() - 1)
         btn.setText("WEITER");
        else
         btn.setText("ÜBERSPRINGEN");
    }

    private void updatePage(TourModel tour) {
        headline.setText(tour.title);
        // The copy is parsed as HTML so that markup in the tour strings is shown styled.
        text.setText(Html.fromHtml(tour.text));
    }

}
