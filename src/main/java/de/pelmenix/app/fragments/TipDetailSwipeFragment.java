/*
 * Gives BaseFragment the tip detail swipe content layout and the detail action bar; page setup
 * does nothing, and onActivityCreated only defers to the superclass.
 */
package de.pelmenix.app.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AppModel;

public class TipDetailSwipeFragment extends BaseFragment {

    AppModel model = AppModel.instance();

    @Override
    public int getContentLayout() {
        return R.layout.fragment_tip_detail_swipe;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.actionbar_detail;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {}

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
