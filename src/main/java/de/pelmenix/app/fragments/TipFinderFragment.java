/*
 * Drives a two-step tip finder screen: the user first picks a place, then toggles the body, mind
 * and soul categories and opens the matching tip list. The field state marks the step: null means
 * the place choice is showing, and a place value means the category step is active. setState and
 * setHome switch between the two steps by running paired fade and scale animators forward or in
 * reverse. The shared categories set feeds both the toggle buttons, through updateCategories, and
 * the live tip count on the show button, through updateShowButton. Both buttons that leave the
 * screen send a navigation event with a bundle of place and category flags, and clicks and
 * selection changes are logged through the tracking wrapper.
 */
package de.pelmenix.app.fragments;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.common.base.Predicates;
import com.google.common.collect.Collections2;
import com.google.common.collect.Lists;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.TrackingWrapper;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.CategoryEnum;
import de.pelmenix.app.model.CategoryPredicate;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.PlacePredicate;
import de.pelmenix.app.model.PlacesEnum;
import de.pelmenix.app.model.TipModel;
import de.pelmenix.app.signals.NavigationEvent;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import swipe.lib.view.ColorBackgroundButton;
import swipe.lib.view.ColorBackgroundImageButton;
import swipe.lib.view.ColorBackgroundToggleImageButton;

/**
 * All views and animators are bound in onCreatePage, so every other method here assumes it has
 * already run.
 */
public class TipFinderFragment extends BaseFragment {

    /**
     * Shared app model that supplies the tip list for counting, the plural resources for the
     * button label and the navigation signal the list buttons send on.
     */
    AppModel model = AppModel.instance();
    /**
     * Selected categories, filled with all three in onCreatePage. setHome never clears this set,
     * so the user's toggles carry over when they go back and pick another place.
     */
    private Set<CategoryEnum> categories = new HashSet<CategoryEnum>();
    /**
     * Selected place, or null while the place choice step shows; the back button handler reads its
     * name without a null check.
     */
    private PlacesEnum state;
    private View homeLayout;
    private View selectLayout;
    private TextView headline;

    private ColorBackgroundImageButton homeButton;
    private ColorBackgroundImageButton officeButton;
    private ColorBackgroundImageButton outdoorButton;
    private View homeText;
    private View officeText;
    private View outdoorText;
    private View allButton;

    /**
     * Show button whose label counts the tips that match the place and categories; its clickable
     * flag also records whether its background has the active color.
     */
    private ColorBackgroundButton btn;
    private View backButtonRing;
    private ColorBackgroundImageButton backButton;
    private View btnline;
    private ColorBackgroundToggleImageButton bodyButton;
    private ColorBackgroundToggleImageButton mindButton;
    private ColorBackgroundToggleImageButton soulButton;

    /**
     * Each place animator runs from 1 to 0, so start() hides its button and caption and reverse()
     * brings them back. The back and category animators run from 0 to 1, so for them it is the
     * other way round.
     */
    private ValueAnimator homeButtonAnim;
    private ValueAnimator officeButtonAnim;
    private ValueAnimator outdoorButtonAnim;
    private ValueAnimator backButtonAnim;
    private ValueAnimator bodyButtonAnim;
    private ValueAnimator mindButtonAnim;
    private ValueAnimator soulButtonAnim;

    /**
     * Count animator for the show button label, kept so a running count can be cancelled before a
     * new one begins.
     */
    private ValueAnimator btnTextAnim;

    private ValueAnimator btnColorAnimation;
    private ValueAnimator btnFadeAnim;

    /**
     * Base animation length in milliseconds, also the anchor for the staggered start delays in
     * setState and setHome.
     */
    private int baseDuration;

    private View bodyText;
    private View mindText;
    private View soulText;

    /**
     * Number currently shown on the show button, updated on each frame so a new count starts from
     * what the user sees, even in the middle of an animation.
     */
    private int currNum = 0;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_tip_finder;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.actionbar_main;
    }

    /**
     * Binds every view, wires the click handlers and builds all animators, then resets the screen
     * to the place step. The place from the arguments is applied last because setState needs the
     * views and animators already built.
     */
    @Override
    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionbarTitle.setText(R.string.nav_tip_finder);

        homeButton = (ColorBackgroundImageButton) container.findViewById(R.id.homeButton);
        homeButton.setBgColorNormal(baseColor);
        homeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setState(PlacesEnum.HOME);
            }
        });

        officeButton = (ColorBackgroundImageButton) container.findViewById(R.id.officeButton);
        officeButton.setBgColorNormal(baseColor);
        officeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setState(PlacesEnum.OFFICE);
            }
        });

        outdoorButton = (ColorBackgroundImageButton) container.findViewById(R.id.outdoorButton);
        outdoorButton.setBgColorNormal(baseColor);
        outdoorButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                setState(PlacesEnum.OUTDOOR);
            }
        });

        homeText = container.findViewById(R.id.homeText);
        officeText = container.findViewById(R.id.officeText);
        outdoorText = container.findViewById(R.id.outdoorText);

        // The all button works in both steps: with no place chosen it opens every tip, and with a
        // place chosen it keeps the place but ignores the category toggles.
        allButton = container.findViewById(R.id.allButton);
        allButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                if (state == null) {
                    TrackingWrapper.trackEvent(v.getContext(),
                            "Tipp Finder",
                            "Alle ausgewählt",
                            null,
                            null);
                } else {
                    // The place key is only added once a place is chosen, so from the place step
                    // the list gets no place filter.
                    bundle.putString("place", state.name());
                    TrackingWrapper.trackEvent(v.getContext(),
                            "Tipp Finder",
                            "Alle von " + state.name() + " ausgewählt",
                            null,
                            null);
                }
                // All three category flags are forced true, whatever the toggles show.
                bundle.putBoolean("body", true);
                bundle.putBoolean("mind", true);
                bundle.putBoolean("soul", true);
                model.navigationSignal.send(new NavigationEvent.Builder()
                        .setNav(NavigationPage.TIP_LIST)
                        .setArguments(bundle)
                        .build());
            }
        });

        backButton = (ColorBackgroundImageButton) container.findViewById(R.id.backButton);
        backButton.setBgColorNormal(baseColor);
        backButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // state is not null here, because the back button is only made clickable in
                // setState, after a place is chosen, and setHome makes it unclickable again.
                TrackingWrapper.trackEvent(v.getContext(),
                        "Tipp Finder",
                        state.name() + " abgewählt",
                        null,
                        null);
                setHome();
            }
        });

        backButtonRing = container.findViewById(R.id.bbb);

        homeLayout = container.findViewById(R.id.homeLayout);
        selectLayout = container.findViewById(R.id.selectLayout);

        btn = (ColorBackgroundButton) container.findViewById(R.id.btn);
        btn.setBgColorNormal(baseColor);
        btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Guards against clicks in the place step. The keys match those the all button
                // sends, but here the flags follow the current toggles.
                if (state != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("place", state.name());
                    bundle.putBoolean("body", categories.contains(CategoryEnum.BODY));
                    bundle.putBoolean("mind", categories.contains(CategoryEnum.MIND));
                    bundle.putBoolean("soul", categories.contains(CategoryEnum.SOUL));

                    model.navigationSignal.send(new NavigationEvent.Builder()
                            .setNav(NavigationPage.TIP_LIST)
                            .setArguments(bundle)
                            .build());
                }
            }
        });

        // All categories start selected, and this runs before the first updateCategories call, so
        // the toggles first appear checked.
        categories.add(CategoryEnum.BODY);
        categories.add(CategoryEnum.MIND);
        categories.add(CategoryEnum.SOUL);

        bodyButton = (ColorBackgroundToggleImageButton) container.findViewById(R.id.bodyButton);
        bodyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each toggle flips set membership, logs the change, then syncs the checked look
                // and refreshes the count; the mind and soul handlers follow the same steps.
                if (categories.contains(CategoryEnum.BODY)) {
                    categories.remove(CategoryEnum.BODY);
                    TrackingWrapper.trackEvent(v.getContext(),
                            "Tipp Finder",
                            "BODY abgewählt",
                            null,
                            null);
                } else {
                    categories.add(CategoryEnum.BODY);
                    TrackingWrapper.trackEvent(v.getContext(),
                            "Tipp Finder",
                            "BODY ausgewählt",
                            null,
                            null);
                }
                updateCategories();
                updateShowButton();
            }
        });
        mindButton = (ColorBackgroundToggleImageButton) container.findViewById(R.id.mindButton);
        mindButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categories.contains(CategoryEnum.MIND)) {
                    categories.remove(CategoryEnum.MIND);
                    TrackingWrapper.trackEvent(v.getContext(),
                            "Tipp Finder",
                            "MIND abgewählt",
                            null,
                            null);
                } else {
                    categories.add(CategoryEnum.MIND);
                    TrackingWrapper.trackEvent(v.getContext(),
                            "Tipp Finder",
                            "MIND ausgewählt",
                            null,
                            null);
                }
                updateCategories();
                updateShowButton();
            }
        });
        soulButton = (ColorBackgroundToggleImageButton) container.findViewById(R.id.soulButton);
        soulButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (categories.contains(CategoryEnum.SOUL)) {
                    categories.remove(CategoryEnum.SOUL);
                    TrackingWrapper.trackEvent(v.getContext(),
                            "Tipp Finder",
                            "SOUL abgewählt",
                            null,
                            null);
                } else {
                    categories.add(CategoryEnum.SOUL);
                    TrackingWrapper.trackEvent(v.getContext(),
                            "Tipp Finder",
                            "SOUL ausgewählt",
                            null,
                            null);
                }
                updateCategories();
                updateShowButton();
            }
        });

        bodyText = container.findViewById(R.id.bodyText);
        mindText = container.findViewById(R.id.mindText);
        soulText = container.findViewById(R.id.soulText);

        headline = (TextView) container.findViewById(R.id.headline);
        btnline = container.findViewById(R.id.btnline);

        // Fade-in
        btn.setAlpha(0f);
        // Alpha runs 0 to 1 over 300 ms; setState starts it and setHome reverses it, so the show
        // button is only seen in the category step.
        btnFadeAnim = ValueAnimator.ofFloat(0f, 1f);
        btnFadeAnim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = ((Float) (animation.getAnimatedValue()));
                btn.setAlpha(value);
            }
        });
        btnFadeAnim.setDuration(300);

        // Color
        btnColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(),
                getResources().getColor(R.color.InactiveColor), baseColor);
        // The animator above blends from the inactive color to baseColor. updateShowButton runs it
        // forward when the button becomes usable and in reverse when it stops being usable.
        btnColorAnimation.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                btn.setBgColorNormal((Integer) animator.getAnimatedValue());
            }

        });
        btnColorAnimation.setDuration(200);

        // Puts the screen in the place step without animation, while the category views are left
        // at alpha 0 by the setup below.
        state = null;
        homeLayout.setVisibility(View.VISIBLE);
        headline.setText(R.string.tip_finder_headline_1);
        btnline.setVisibility(View.VISIBLE);
        updateCategories();

        baseDuration = 350;

        // The back button and its ring start hidden and can't be touched until a place is chosen.
        backButton.setAlpha(0f);
        backButtonRing.setAlpha(0f);
        // This must come after setOnClickListener, since Android makes a view clickable when a
        // click listener is set.
        backButton.setClickable(false);
        backButtonAnim = ValueAnimator.ofFloat(0f, 1f);
        backButtonAnim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = ((Float) (animation.getAnimatedValue()));
                backButton.setAlpha(value);
                backButton.setScaleX(.9f * value);
                backButton.setScaleY(.9f * value);
                // The ring scales with the square of the progress, so it lags the button: at
                // progress 0.5 the button is at scale 0.45 and the ring at 0.25.
                backButtonRing.setScaleX(value * value);
                backButtonRing.setScaleY(value * value);
                backButtonRing.setAlpha(value);
            }
        });
        backButtonAnim.setDuration(baseDuration);

        bodyButton.setAlpha(0f);
        bodyButton.setClickable(false);
        bodyButtonAnim = ValueAnimator.ofFloat(0f, 1f);
        bodyButtonAnim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = ((Float) (animation.getAnimatedValue()));
                bodyButton.setAlpha(value);
                bodyButton.setScaleX(value);
                bodyButton.setScaleY(value);
                // The caption fades with its button but is not scaled.
                bodyText.setAlpha(value);
            }
        });
        bodyButtonAnim.setDuration(baseDuration);

        mindButton.setAlpha(0f);
        mindButton.setClickable(false);
        mindButtonAnim = ValueAnimator.ofFloat(0f, 1f);
        mindButtonAnim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = ((Float) (animation.getAnimatedValue()));
                mindButton.setAlpha(value);
                mindButton.setScaleX(value);
                mindButton.setScaleY(value);
                mindText.setAlpha(value);
            }
        });
        mindButtonAnim.setDuration(baseDuration);

        soulButton.setAlpha(0f);
        soulButton.setClickable(false);
        soulButtonAnim = ValueAnimator.ofFloat(0f, 1f);
        soulButtonAnim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = ((Float) (animation.getAnimatedValue()));
                soulButton.setAlpha(value);
                soulButton.setScaleX(value);
                soulButton.setScaleY(value);
                soulText.setAlpha(value);
            }
        });
        soulButtonAnim.setDuration(baseDuration);

        // Running 1 to 0 means the place buttons are fully visible before any of these animators
        // has played.
        homeButtonAnim = ValueAnimator.ofFloat(1f, 0f);
        homeButtonAnim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = ((Float) (animation.getAnimatedValue()));
                homeButton.setAlpha(value);
                homeButton.setScaleX(value);
                homeButton.setScaleY(value);
                homeText.setAlpha(value);
            }
        });
        homeButtonAnim.setDuration(baseDuration);

        officeButtonAnim = ValueAnimator.ofFloat(1f, 0f);
        officeButtonAnim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = ((Float) (animation.getAnimatedValue()));
                officeButton.setAlpha(value);
                officeButton.setScaleX(value);
                officeButton.setScaleY(value);
                officeText.setAlpha(value);
            }
        });
        officeButtonAnim.setDuration(baseDuration);

        outdoorButtonAnim = ValueAnimator.ofFloat(1f, 0f);
        outdoorButtonAnim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = ((Float) (animation.getAnimatedValue()));
                outdoorButton.setAlpha(value);
                outdoorButton.setScaleX(value);
                outdoorButton.setScaleY(value);
                outdoorText.setAlpha(value);
            }
        });
        outdoorButtonAnim.setDuration(baseDuration);

        // A place name passed in the place argument opens straight into the category step. A
        // missing or empty string leaves the place step, and a name that is no PlacesEnum constant
        // makes valueOf throw IllegalArgumentException.
        if (getArguments() != null) {
            String placestr = getArguments().getString("place");
            if ((placestr != null) && (!placestr.isEmpty())) {
                setState(PlacesEnum.valueOf(placestr));
            }
        }

    }

    /**
     * Recounts the tips matching place and categories, then animates the label from the shown
     * number to the new one. In the place step the count is zero, which also makes the button
     * unusable.
     */
    private void updateShowButton() {

        int tipCount = 0;
        if (state != null) {
            // Guava's filter gives a live filtered view of the model's tip list using both
            // predicates; copying it into a list gives the count.
            List<TipModel> list = Lists.newArrayList(Collections2.filter(model.getTipList(), Predicates
                    .and(new PlacePredicate(state), new CategoryPredicate(categories))));

            tipCount = list.size();
        }

        // Cancelling first stops the old animator's listener from writing currNum while the new
        // one runs.
        if (btnTextAnim != null) {
            btnTextAnim.cancel();
        }
        // Counting starts from currNum, not from the last target, so an interrupted count goes on
        // from the value on screen.
        btnTextAnim = ValueAnimator.ofInt(currNum, tipCount);

        btnTextAnim.addUpdateListener(new AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Integer value = ((Integer) (animation.getAnimatedValue()));
                currNum = value;
                // The count is passed twice: once to choose the plural form and once as the format
                // argument.
                btn.setText(model.pluralResources.getQuantityString(R.plurals.tip_list_show,
                        currNum,
                        currNum));
            }
        });
        // Each step takes 42 ms, so going from 3 to 10 tips takes 7 × 42 = 294 ms. An unchanged
        // count gives 0 ms and just rewrites the label.
        btnTextAnim.setDuration(Math.abs(currNum - tipCount) * 42);
        btnTextAnim.start();

        // Clickable doubles as the color state. The color runs forward only when the button goes
        // from unusable to usable, and backward only on the opposite change, so repeated calls
        // with the same outcome leave the color alone.
        if ((tipCount != 0) && (state != null)) {
            if (!btn.isClickable()) {
                btnColorAnimation.start();
            }
            btn.setClickable(true);
        } else {
            if (btn.isClickable()) {
                btnColorAnimation.reverse();
            }
            btn.setClickable(false);
        }
    }

    /**
     * Returns to the place step. The animations and clickable changes only run when a place was
     * chosen, but the headline, line, count and toggles are reset every time.
     */
    private void setHome() {

        if (state != null) {
            // This reverses setState's order. The show button fades at once, the category buttons
            // get delays of 0, 100 and 200 ms, the back button 300 ms, and the place buttons
            // return after baseDuration.
            btnFadeAnim.setStartDelay(0);
            btnFadeAnim.reverse();

            backButtonAnim.setStartDelay(300);
            bodyButtonAnim.setStartDelay(0);
            mindButtonAnim.setStartDelay(100);
            soulButtonAnim.setStartDelay(200);

            backButtonAnim.reverse();
            bodyButtonAnim.reverse();
            mindButtonAnim.reverse();
            soulButtonAnim.reverse();

            backButton.setClickable(false);
            bodyButton.setClickable(false);
            mindButton.setClickable(false);
            soulButton.setClickable(false);

            homeButtonAnim.setStartDelay(baseDuration);
            officeButtonAnim.setStartDelay(baseDuration);
            outdoorButtonAnim.setStartDelay(baseDuration);
            homeButtonAnim.reverse();
            officeButtonAnim.reverse();
            outdoorButtonAnim.reverse();

            // The place buttons are made clickable at once, while their fade-in is still pending.
            homeButton.setClickable(true);
            officeButton.setClickable(true);
            outdoorButton.setClickable(true);
        }

        // state is cleared before updateShowButton, so the count drops to zero and the show button
        // turns inactive.
        state = null;
        headline.setText(R.string.tip_finder_headline_1);
        btnline.setVisibility(View.VISIBLE);

        updateShowButton();

        updateCategories();
    }

    /**
     * Selects a place. The transition out of the place step plays only when coming from it; a
     * later call with a place just swaps the icon, headline and count.
     */
    private void setState(PlacesEnum value) {

        if (state == null) {
            // With baseDuration at 350, the place buttons start fading at 0, 100 and 200 ms. The
            // back button follows at 150, body at 350, mind at 550, soul at 750, and the show
            // button at 1150 ms.
            btnFadeAnim.setStartDelay(baseDuration + 800);
            btnFadeAnim.start();

            backButtonAnim.setStartDelay(baseDuration - 200);
            bodyButtonAnim.setStartDelay(baseDuration);
            mindButtonAnim.setStartDelay(baseDuration + 200);
            soulButtonAnim.setStartDelay(baseDuration + 400);

            backButtonAnim.start();
            bodyButtonAnim.start();
            mindButtonAnim.start();
            soulButtonAnim.start();

            backButton.setClickable(true);
            bodyButton.setClickable(true);
            mindButton.setClickable(true);
            soulButton.setClickable(true);

            homeButtonAnim.setStartDelay(0);
            officeButtonAnim.setStartDelay(100);
            outdoorButtonAnim.setStartDelay(200);
            homeButtonAnim.start();
            officeButtonAnim.start();
            outdoorButtonAnim.start();

            homeButton.setClickable(false);
            officeButton.setClickable(false);
            outdoorButton.setClickable(false);
        }

        headline.setText(R.string.tip_finder_headline_2);

        // Assigned before the tracking call and updateShowButton, which both read state.
        state = value;

        TrackingWrapper.trackEvent(getActivity(),
                "Tipp Finder",
                state.name() + " ausgewählt",
                null,
                null);

        // INVISIBLE, unlike GONE, keeps the line's space, so the layout does not shift between
        // steps.
        btnline.setVisibility(View.INVISIBLE);

        // Shows the chosen place's icon on the back button; the default case leaves the icon as it
        // was.
        switch (value) {
        case HOME:
            backButton.setImageResource(R.drawable.icon_place_home);
            break;
        case OFFICE:
            backButton.setImageResource(R.drawable.icon_place_office);
            break;
        case OUTDOOR:
            backButton.setImageResource(R.drawable.icon_place_outdoor);
            break;
        default:
            break;
        }

        updateShowButton();

        updateCategories();
    }

    /**
     * Mirrors the categories set onto the three toggle buttons without changing the selection.
     */
    private void updateCategories() {

        bodyButton.setChecked(categories.contains(CategoryEnum.BODY));
        soulButton.setChecked(categories.contains(CategoryEnum.SOUL));
        mindButton.setChecked(categories.contains(CategoryEnum.MIND));

    }

    /**
     * Only defers to the base class.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns true to report the back press as handled; otherwise the base class's answer is
     * passed on.
     */
    @Override
    public boolean onBackPressed() {
        // while a place is selected, back returns to the place choice
        boolean result = false;
        if (state != null) {
            setHome();
            result = true;
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

}
