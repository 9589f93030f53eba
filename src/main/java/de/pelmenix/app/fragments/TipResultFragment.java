/*
 * Shows the result of a mastered tip. It reads the TipModel passed as the parcelable tipModel
 * argument and colours the action bar and the main button with the tip's category colour. The
 * headline and text show the tip's points. The left action bar button shows the favourite state
 * and the right one shares an image for the points. Each onResume counts the points display up
 * from zero, and the main button navigates to the dashboard.
 */
package de.pelmenix.app.fragments;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.TrackingWrapper;
import de.pelmenix.app.listeners.NavigationClickListener;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TipModel;
import de.pelmenix.app.signals.ShareEvent;

import java.util.Timer;

import roboguice.util.Ln;

import swipe.lib.view.ColorBackgroundButton;
import swipe.lib.view.CustomTextView;

public class TipResultFragment extends BaseFragment {
    AppModel appModel = AppModel.instance();

    private int tipColor;
    private ColorBackgroundButton btn;
    private CustomTextView headline;
    private CustomTextView text;
    TipModel tipModel;
    private CustomTextView punkteText;

    private Timer helloTimer;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_tip_result;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.actionbar_detail;
    }

    @Override
    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // If the argument is missing, only an error is logged and none of the views is set up.
        tipModel = getArguments().getParcelable("tipModel");

        if (tipModel == null) {
            Ln.e("TIPMODEL NULL");
        } else {
            // The category maps to a colour resource, resolved once and used for both the action
            // bar and the button background.
            tipColor = getResources().getColor(tipModel.category.getColorResourceId());

            actionbar.setBackgroundColor(tipColor);
            // Clearing the colour filters leaves the action bar icons untinted against the
            // coloured bar.
            actionbarLeftButton.setColorFilter(null);
            actionbarRightButton.setColorFilter(null);
            actionbarTitle.setTextColor(0xffffffff);
            actionbarTitle.setText(R.string.tip_result_title);

            btn = (ColorBackgroundButton) container.findViewById(R.id.btn);
            btn.setBgColorNormal(tipColor);
            btn.setOnClickListener(new NavigationClickListener(NavigationPage.DASHBOARD));

            headline = (CustomTextView) container.findViewById(R.id.headline);
            // The headline and text strings both take the points as their format argument.
            headline.setText(getResources().getString(R.string.tip_result_headline, tipModel.points));
            text = (CustomTextView) container.findViewById(R.id.text);
            text.setText(getResources().getString(R.string.tip_result_text, tipModel.points));
            // Here the left button only shows the favourite state through its icon; this class
            // attaches no click handler to it.
            if (appModel.isFavorite(tipModel)) {
                actionbarLeftButton.setImageResource(R.drawable.btn_heart_active);
            } else {
                actionbarLeftButton.setImageResource(R.drawable.btn_heart_inactive);
            }

            actionbarRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int res;

                    // Chooses the share image from the points: 10, 20 and 30 each have their own
                    // image, and any other value, not only 50, uses the 50 image.
                    switch (tipModel.points) {
                        case 10:
                            res = R.drawable.sharing_result_10;
                            break;
                        case 20:
                            res = R.drawable.sharing_result_20;
                            break;
                        case 30:
                            res = R.drawable.sharing_result_30;
                            break;
                        default:
                            res = R.drawable.sharing_result_50;
                            break;
                    }
                    // The event carries a fixed message, the chosen image, Pinterest turned off
                    // and a tracking label with the points, such as Punkte 20.
                    appModel.share.send(new ShareEvent.Builder()
                            .setMessage("Juhu, ich bin nicht zu bremsen! Ich habe flei\u00dfig Vital Tipps gemeistert und daf\u00fcr ordentlich Punkte eingeheimst! iOS: http://bit.ly/IBVQtk Android: http://bit.ly/18Xbava")
                            .setPictureResource(res)
                            .setPinterest(false)
                            .setTracking("Punkte " + tipModel.points)
                            .build()
                    );
                }
            });
            punkteText = (CustomTextView) container.findViewById(R.id.punkteTextView);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The tracked screen name includes the tip's name.
        TrackingWrapper.trackScreen(getActivity(), "Tipp Result: " + this.tipModel.name);
    }

    public void onResume() {
        super.onResume();

        // Counts the displayed points up from 0 to the tip's value at 30 ms per point, after a 300
        // ms delay; 20 points take 600 ms. A new count starts on every resume.
        ValueAnimator animator = ValueAnimator.ofInt(0, tipModel.points);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = (Integer) animation.getAnimatedValue();
                punkteText.setText(String.valueOf(value));
            }
        });
        animator.setDuration(30 * tipModel.points);
        animator.setStartDelay(300);
        animator.start();
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
