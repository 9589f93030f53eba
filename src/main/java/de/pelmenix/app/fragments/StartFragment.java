/*
 * Start page that only supplies its content layout and a header layout without an action bar. It
 * adds no page setup of its own and passes activity creation straight to the base class.
 */
package de.pelmenix.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AppModel;

public class StartFragment extends BaseFragment {

	AppModel model = AppModel.instance();

	@Override
	public int getContentLayout() {
		return R.layout.fragment_start;
	}

	@Override
	public int getHeaderLayout() {
		return R.layout.actionbar_none;
	}

	@Override
	public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
}
