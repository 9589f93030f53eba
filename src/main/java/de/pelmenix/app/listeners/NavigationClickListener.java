/*
 * Turns a view click into navigation. The listener holds one NavigationEvent, built once in a
 * constructor, and every click sends that same event on AppModel's navigationSignal.
 */
package de.pelmenix.app.listeners;

import android.view.View;

import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.signals.NavigationEvent;

public class NavigationClickListener implements View.OnClickListener{

    private NavigationEvent event;
    
    public NavigationClickListener(NavigationEvent event){
        this.event = event;
    }
    
    /**
     * Builds an event whose only field set is the target page.
     */
    public NavigationClickListener(NavigationPage page) {
        event = new NavigationEvent.Builder().setNav(page).build();
    }

    @Override
    public void onClick(View v) {
        AppModel.instance().navigationSignal.send(event);
    }

    
}
