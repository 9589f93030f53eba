/*
 * Shows the settings menu: a list of model.settingsItems between a header and a footer showing the
 * app version. BaseFragment supplies the page frame from getContentLayout and getHeaderLayout.
 * onCreatePage builds the header, the footer and the click handling, and onActivityCreated
 * attaches the adapter. A tap on a row sends a navigation event with that item's nav.
 */
package de.pelmenix.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.adapters.SettingsMenuAdapter;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.MainMenuItemVO;
import de.pelmenix.app.signals.NavigationEvent;

public class SettingsFragment extends BaseFragment {

    AppModel model = AppModel.instance();
    private ListView list;
    private SettingsMenuAdapter adapter;
    private View listHeader;
    private View listFooter;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_settings;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.actionbar_main;
    }

    @Override
    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionbarTitle.setText(R.string.nav_settings);

        list = (ListView) container.findViewById(R.id.list);

        listHeader = inflater.inflate(R.layout.settings_header, null);
        // The header is added before the adapter is set, and it shifts every item's position up by
        // one.
        list.addHeaderView(listHeader);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The header occupies position 0, so one is subtracted. A footer tap yields position =
                // size and is rejected by the range check.
                position--; // header
                if (position>=0 && position<model.settingsItems.size()) {
                    MainMenuItemVO vo = model.settingsItems.get(position);
                    // This only sends the event; the fragment does not switch pages itself.
                    model.navigationSignal.send(new NavigationEvent.Builder().setNav(vo.nav).build());
                }
            }
        });

        listFooter = inflater.inflate(R.layout.settings_footer, null);
        ((TextView)listFooter.findViewById(R.id.versionText)).setText(model.versionName);
        // The footer shows model.versionName exactly as stored, and a tap on it is ignored by the
        // range check.
        list.addFooterView(listFooter);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter and the click handler both use model.settingsItems, so a row's position
        // minus one maps to its own item.
        adapter = new SettingsMenuAdapter(getActivity(), R.layout.settings_row, model.settingsItems);
        list.setAdapter(adapter);
    }
}
