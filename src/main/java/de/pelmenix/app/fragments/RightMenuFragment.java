/*
 * Runs the right-hand menu: a list of the model's activities grouped by date, with a footer of
 * extra controls. onCreateView builds the header and footer and wires the buttons, and
 * onActivityCreated builds the first adapter. While started, the fragment listens for level and
 * activity changes, and each one rebuilds the adapter from model.activities. The footer's option
 * container starts hidden, and so does the button that toggles it.
 */
package de.pelmenix.app.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.commonsware.cwac.merge.MergeAdapter;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.adapters.ActivityHelper;
import de.pelmenix.app.model.ActivityModel;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.signals.ActivitiesChangedEvent;
import de.pelmenix.app.signals.ActivitiesChangedListener;
import de.pelmenix.app.signals.LevelChangedEvent;
import de.pelmenix.app.signals.LevelChangedListener;

import java.util.List;
import java.util.Map;

public class RightMenuFragment extends Fragment implements LevelChangedListener, ActivitiesChangedListener {

    AppModel model = AppModel.instance();

    private ListView list;
    private MergeAdapter adapter;
    private int baseColor;
    private View footer;
    private View optionContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.right_menu, null);
        baseColor = getResources().getColor(model.level.getColorResource());

        list = (ListView) v.findViewById(R.id.list);

        list.addHeaderView(inflater.inflate(R.layout.right_menu_header, null));
        list.setHeaderDividersEnabled(false);
        // A zero divider height removes the dividers between all rows, not only the one after the
        // header.
        list.setDividerHeight(0);

        footer = inflater.inflate(R.layout.right_menu_footer, null);
        list.addFooterView(footer);

        footer.findViewById(R.id.resetDailyButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.resetDailyLimit();
            }
        });

        optionContainer = footer.findViewById(R.id.optionContainer);
        optionContainer.setVisibility(View.GONE);
        // The toggle starts hidden along with the options. When tapped, it flips only the option
        // container between visible and gone.
        footer.findViewById(R.id.toggleButton).setVisibility(View.GONE);
        footer.findViewById(R.id.toggleButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                optionContainer.setVisibility(optionContainer.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            }
        });
        footer.findViewById(R.id.resetDB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The database is reset first, and then the host activity is finished.
                model.resetDb(getActivity());
                getActivity().finish();
            }
        });
        footer.findViewById(R.id.levelPlus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.level.inc();
            }
        });
        footer.findViewById(R.id.levelMinus).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                model.level.dec();
            }
        });

        updateColors();

        return v;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first adapter is built here. The earlier updateColors call from onCreateView skipped
        // the build, because adapter was still null.
        updateAdapter();
    }

    private void updateAdapter() {
        // ActivityHelper groups the activities under string keys, and addTo adds each group to a
        // new MergeAdapter.
        Map<String, List<ActivityModel>> map = ActivityHelper.sortDated(model.activities);
        // Each call replaces the old adapter with a new one instead of updating it in place.
        adapter = new MergeAdapter();
        LayoutInflater inflater = getLayoutInflater(null);
        ActivityHelper.addTo(adapter, map, inflater, getActivity());
        list.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered from onStart to onStop, which comes after onActivityCreated, so an adapter
        // already exists whenever an event arrives.
        model.level.levelChanged.add(this);
        model.activitiesChanged.add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        model.level.levelChanged.remove(this);
        model.activitiesChanged.remove(this);
    }

    @Override
    public void receive(LevelChangedEvent event) {
        updateColors();
    }

    private void updateColors() {
        baseColor = getResources().getColor(model.level.getColorResource());
        // A level change rebuilds the whole list so that every row is re-created. The null check
        // covers the call from onCreateView.
        if (adapter!=null) updateAdapter();
    }

    @Override
    public void receive(ActivitiesChangedEvent event) {
        if (adapter!=null) updateAdapter();
    }
}
