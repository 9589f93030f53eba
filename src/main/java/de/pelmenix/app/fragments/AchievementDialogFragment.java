/*
 * Shows newly earned achievements in a paged dialog. On creation it copies the pending achievement
 * notifications from the shared AppModel, tracks each one, and then asks the model to remove them,
 * so the dialog works from its own list. Page changes keep current pointing at the badge on
 * screen, and the share button uses it. Dismissing can chain into a hello dialog for a newbie
 * badge.
 */
package de.pelmenix.app.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.viewpagerindicator.CirclePageIndicator;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.TrackingWrapper;
import de.pelmenix.app.adapters.DialogAchievementPagerAdapter;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.signals.ShareEvent;

import java.util.ArrayList;

import roboguice.util.Ln;

public class AchievementDialogFragment extends DialogFragment implements ViewPager.OnPageChangeListener {

    private ViewPager pager;
    private DialogAchievementPagerAdapter adapter;
    private CirclePageIndicator indicator;
    /**
     * Fill color of the page dots, taken from the color resource of the user's current level.
     */
    private int baseColor;
    /**
     * Badge on the selected page; it stays null until onPageSelected finds a valid position, for
     * example when badges is empty.
     */
    private AchievementEnum current;
    private ArrayList<AchievementEnum> badges;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = LayoutInflater.from(builder.getContext()).inflate(R.layout.dialog_achievements, null);

        baseColor = getResources().getColor(AppModel.instance().level.getColorResource());
        // The copy is taken before removeAchievementNotifications runs below, so the tracking
        // loop, the adapter and onDismiss all see the full list.
        badges = new ArrayList<AchievementEnum>(AppModel.instance().achievementNotifications);
        for(AchievementEnum badge : badges) {
            TrackingWrapper.trackAchievement(getActivity(), badge.name());
        }
        // Runs only after the copy and the tracking, so nothing is lost before the model is asked
        // to drop its pending notifications.
        AppModel.instance().removeAchievementNotifications(getResources());

        pager = (ViewPager) view.findViewById(R.id.pager);
        adapter = new DialogAchievementPagerAdapter(getActivity(), R.layout.dialog_achievement_item, badges);
        pager.setAdapter(adapter);

        indicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
        indicator.setFillColor(baseColor);
        indicator.setViewPager(pager);
        // The indicator passes page changes on to this fragment, which keeps current in step with
        // the visible page.
        indicator.setOnPageChangeListener(this);

        view.findViewById(R.id.sharingButton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Sharing needs a selected badge that the model reports as earned; otherwise the
                // click does nothing.
                if (current != null && AppModel.instance().hasAchievement(current)) {
                    TypedArray style = getResources().obtainTypedArray(current.getStyle());
                    // The share picture is the resource id at index 4 of the badge's style array.
                    // A missing entry returns the default 0, which logs an error and skips
                    // sharing.
                    int res = style.getResourceId(4, 0);
                    // The array is recycled right after the int is read, because only the id is
                    // needed to build the event.
                    style.recycle();
                    if (res == 0)
                        Ln.e("RES WAS NOT PRESENT, NOT SHARING");
                    else
                    AppModel.instance().share.send(new ShareEvent.Builder().setMessage("Ich habe Tipps mit der Vital Tipps App gemeistert und dafür diese Belohnung erhalten. iOS: http://share.example/ios Android: http://share.example/android")
                    .setPictureResource(res)
                    .setPinterest(false)
                    .setTracking("Belohnung " + current.name())
                    .build());
                }
            }
        });
        // With zero or one badge there is nothing to page through, so the dots are hidden.
        if (badges.size() < 2)
            indicator.setVisibility(View.GONE);

        ((TextView) view.findViewById(R.id.btn1)).setText("OK");
        ((TextView) view.findViewById(R.id.btn1)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // ViewPager does not report its initial page, so page 0 is selected by hand; with an empty
        // list the size check leaves current null.
        onPageSelected(0);

        builder.setView(view);
        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The hello dialog appears only if it has never been shown and this batch contains the
        // newbie badge. Incrementing the counter makes later dismissals skip it. This relies on
        // badges having been set in onCreateDialog.
        if (AppModel.instance().numHelloShown() == 0 && badges.contains(AchievementEnum.SpecialNewbie)) {
            new HelloDialogFragment().show(getFragmentManager(), "foo");
            AppModel.instance().incHelloShown();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // Guards against positions past the end of the list, for example pos 0 when no badges were
        // pending.
        if (pos < badges.size())
            current = badges.get(pos);
    }

}
