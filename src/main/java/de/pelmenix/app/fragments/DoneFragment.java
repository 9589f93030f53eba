/*
 * Shows the finished tips as one list, grouped by date, with a blank-state panel when there are
 * none. BaseFragment builds the page frame from getContentLayout and getHeaderLayout, then calls
 * onCreatePage, which sets up the list header and the blank-state view. onActivityCreated then
 * fills the list once through updateList. The list is not rebuilt later, because onStart and
 * onStop only pass through to the superclass.
 */
package de.pelmenix.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.commonsware.cwac.merge.MergeAdapter;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.adapters.TipHelper;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.TipModel;

import java.util.List;
import java.util.Map;

public class DoneFragment extends BaseFragment {

    AppModel model = AppModel.instance();
    private ListView list;
    private MergeAdapter adapter;
    private View no_entries;
    private View listHeader;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_done;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.actionbar_main;
    }

    @Override
    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionbarTitle.setText(R.string.nav_done);

        list = (ListView) container.findViewById(R.id.list);

        listHeader = inflater.inflate(R.layout.tip_list_no_header, null);
        // The header is added here, before onActivityCreated sets the adapter, because older
        // Android versions reject addHeaderView after setAdapter.
        list.addHeaderView(listHeader);

        no_entries = inflater.inflate(R.layout.fragment_no_entries, null);
        ((TextView)no_entries.findViewById(R.id.headline)).setText(R.string.done_no_entry_headline);
        ((TextView)no_entries.findViewById(R.id.text)).setText(R.string.done_no_entry_text);
        ((ImageView)no_entries.findViewById(R.id.icon)).setImageResource(R.drawable.icon_blank_state_done);
        // The blank-state view is added to the page content only once; updateList only switches
        // its visibility.
        content.addView(no_entries);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateList();
    }

    private void updateList() {
        List<TipModel> data = model.getDoneList();
        // TipHelper groups the done tips into a map keyed by strings. addTo then adds each group
        // to a new MergeAdapter, which chains them into one scrolling list.
        Map<String, List<TipModel>> map = TipHelper.sortDated(data);
        adapter = new MergeAdapter();
        LayoutInflater inflater = getLayoutInflater(null);
        TipHelper.addTo(adapter, map, inflater, getActivity());
        list.setAdapter(adapter);
        // An empty done list shows the blank-state panel, and any entry hides it.
        no_entries.setVisibility(data.size()>0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onStop() {
        super.onStop();
    }

}
