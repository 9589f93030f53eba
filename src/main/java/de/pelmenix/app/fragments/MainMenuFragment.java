/*
 * Runs the left navigation menu: a list of model.mainMenuItems between a profile header and a
 * coloured footer. onCreateView builds the header, the footer and the click handling, and fills in
 * the profile. onActivityCreated attaches the adapter. Between onStart and onStop the fragment
 * listens for level, navigation and user changes. Level and navigation events recolour the footer
 * and redraw the rows, and user events refresh the name, the avatar and the profile achievement.
 */
package de.pelmenix.app.fragments;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.adapters.MainMenuAdapter;
import de.pelmenix.app.listeners.NavigationClickListener;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.MainMenuItemVO;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.signals.LevelChangedEvent;
import de.pelmenix.app.signals.LevelChangedListener;
import de.pelmenix.app.signals.NavigationEvent;
import de.pelmenix.app.signals.NavigationListener;
import de.pelmenix.app.signals.UserChangedEvent;
import de.pelmenix.app.signals.UserChangedListener;

import java.util.Locale;

public class MainMenuFragment extends Fragment implements LevelChangedListener, NavigationListener, UserChangedListener {

    AppModel model = AppModel.instance();

    private ListView list;
    private MainMenuAdapter adapter;
    /**
     * Holds the current level's colour resource resolved to a colour value. updateColors refreshes
     * it and uses it for the footer background.
     */
    private int baseColor;
    private View footer;
    private View header;
    private TextView userName;
    private ImageView avatarImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.main_menu, null);
        baseColor = getResources().getColor(model.level.getColorResource());

        list = (ListView) v.findViewById(R.id.menuList);

        header = inflater.inflate(R.layout.main_menu_header, null);
        // The header must be added before the adapter is set in onActivityCreated. It also shifts
        // every item's list position up by one.
        list.addHeaderView(header);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // ListView positions count the header as row 0, so one is subtracted to index
                // mainMenuItems. For example, the first item is position 1 and becomes index 0.
                // The range check drops the header (position = -1) and the footer (position = size).
                position--; // header
                if (position>=0 && position<model.mainMenuItems.size()) {
                    MainMenuItemVO vo = model.mainMenuItems.get(position);
                    // A tap only sends a navigation event carrying the item's nav; this fragment
                    // does not switch pages itself.
                    model.navigationSignal.send(new NavigationEvent.Builder().setNav(vo.nav).build());
                }
            }
        });


        footer = inflater.inflate(R.layout.main_menu_footer, null);
        list.addFooterView(footer);

        userName = (TextView) header.findViewById(R.id.userName);
        avatarImage = (ImageView) header.findViewById(R.id.avatarImage);

        // A tap on the header image hands NavigationPage.SETTINGS_PROFILE to a
        // NavigationClickListener.
        header.findViewById(R.id.mmimg).setOnClickListener( new NavigationClickListener(NavigationPage.SETTINGS_PROFILE));
        // At this point the adapter is still null, so updateColors skips the row redraw and only
        // colours the footer.
        updateColors();
        updateProfile();

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter wraps the same model.mainMenuItems list that the click handler indexes, so a
        // position minus the header maps to the row's own item.
        adapter = new MainMenuAdapter(getActivity(), R.layout.main_menu_row, model.mainMenuItems);
        list.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listens only while started; onStop removes all three registrations, so a stopped menu
        // gets no events.
        model.level.levelChanged.add(this);
        model.navigationChangedSignal.add(this);
        model.userChanged.add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        model.level.levelChanged.remove(this);
        model.navigationChangedSignal.remove(this);
        model.userChanged.remove(this);
    }


    @Override
    public void receive(LevelChangedEvent event) {
        updateColors();
    }

    private void updateColors() {
        // Redraws the rows. The adapter is null until onActivityCreated, which is why the check is
        // needed.
        if (adapter != null) adapter.notifyDataSetChanged();
        baseColor = getResources().getColor(model.level.getColorResource());
        footer.setBackgroundColor(baseColor);
    }

    @Override
    public void receive(NavigationEvent event) {
        // A navigation change reuses the colour refresh, which also redraws the rows.
        updateColors();
    }

    @Override
    public void receive(UserChangedEvent event) {
        updateProfile();
    }

    private void updateProfile() {
        // A null or blank name shows the dein_name string instead. Any other name is shown
        // upper-cased in the device locale.
        if (model.getUserName()!=null && model.getUserName().trim().length()>0) userName.setText(model.getUserName().toUpperCase(Locale.getDefault()));
        else userName.setText(R.string.dein_name);
        // With no profile image path, the avatar keeps whatever image it showed before.
        if (model.profileImage()!=null) avatarImage.setImageDrawable(Drawable.createFromPath(model.profileImage()));
        // The achievement needs a non-blank name, a set image, and a trimmed name that differs
        // exactly (case-sensitive) from the dein_name text. This check runs on every profile
        // refresh, so addAchievement may be called more than once.
        if (model.getUserName()!=null && model.getUserName().trim().length()>0 && model.profileImage()!=null && !model.getUserName().trim().equals(getString(R.string.dein_name))) {
            model.addAchievement(AchievementEnum.SpecialProfile);
        }
    }
}
