/*
 * Start screen with an empty action bar and a single go button that navigates to the dashboard
 * with a fade transition.
 */
package de.pelmenix.app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.listeners.NavigationClickListener;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TransitionEnum;
import de.pelmenix.app.signals.NavigationEvent;

public class WelcomeFragment extends BaseFragment {
    AppModel model = AppModel.instance();
    private View btn;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_welcome;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.actionbar_none;
    }

    @Override
    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // In 0xffffff the alpha byte is zero, so the action bar background is fully transparent.
        actionbar.setBackgroundColor(0xffffff);

        btn = container.findViewById(R.id.goButton);
        // The prebuilt event carries both the target page and the fade transition, not just the
        // page.
        btn.setOnClickListener(new NavigationClickListener(new NavigationEvent.Builder().setNav(NavigationPage.DASHBOARD).setTransition(TransitionEnum.FADE).build()));

    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
