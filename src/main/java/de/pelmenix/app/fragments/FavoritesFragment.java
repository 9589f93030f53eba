/*
 * Lists the tips marked as favorites under a headline, or shows a blank-state panel when there are
 * none, and keeps the list current while the fragment is started. onCreatePage builds the headline
 * header and the blank-state view, and onActivityCreated fills the list the first time. While
 * started, each favoritesChanged event reaches receive, which rebuilds the list.
 */
package de.pelmenix.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.adapters.TipListAdapter;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.TipModel;
import de.pelmenix.app.signals.FavoritesChangedEvent;
import de.pelmenix.app.signals.FavoritesChangedListener;

import java.util.List;

public class FavoritesFragment extends BaseFragment implements FavoritesChangedListener {

    AppModel model = AppModel.instance();
    private ListView list;
    private TipListAdapter adapter;
    private View no_entries;
    private View listHeader;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_favorites;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.actionbar_main;
    }

    @Override
    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionbarTitle.setText(R.string.nav_favorites);

        list = (ListView) container.findViewById(R.id.list);

        listHeader = inflater.inflate(R.layout.tip_list_headline_header, null);
        // No divider is drawn between the headline header and the first tip.
        list.setHeaderDividersEnabled(false);
        // The header is added before any adapter is set, which older Android versions require.
        list.addHeaderView(listHeader);
        ((TextView)listHeader.findViewById(R.id.headerHeadline)).setText(R.string.favorites_headline);

        no_entries = inflater.inflate(R.layout.fragment_no_entries, null);
        ((TextView)no_entries.findViewById(R.id.headline)).setText(R.string.favorites_no_entry_headline);
        ((TextView)no_entries.findViewById(R.id.text)).setText(R.string.favorites_no_entry_text);
        ((ImageView)no_entries.findViewById(R.id.icon)).setImageResource(R.drawable.icon_blank_state_favourites);
        // This view is added only once; updateList only switches its visibility.
        content.addView(no_entries);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        updateList();
    }

    /**
     * Builds a fresh adapter from the current favorites on every call. It runs on creation, on each
     * start and on each change event.
     */
    private void updateList() {
        List<TipModel> data = model.getFavoritesList();
        adapter = new TipListAdapter(getActivity(), R.layout.tip_list_item, data);
        list.setAdapter(adapter);
        no_entries.setVisibility(data.size()>0 ? View.GONE : View.VISIBLE);
        // The headline and the blank-state panel come from the same test, so exactly one of them
        // is visible. For an empty list, only the panel shows.
        listHeader.setVisibility(data.size()>0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop, so stopped fragments get no updates and the
        // model drops its reference. The list is rebuilt here for changes made while stopped.
        model.favoritesChanged.add(this);
        updateList();
    }


    @Override
    public void onStop() {
        super.onStop();
        // This must pair with the add in onStart; otherwise the model keeps calling receive on a
        // stopped fragment.
        model.favoritesChanged.remove(this);
    }

    @Override
    public void receive(FavoritesChangedEvent event) {
        // The whole adapter is rebuilt instead of patched, so any mix of added and removed
        // favorites shows up.
        updateList();
    }
}
