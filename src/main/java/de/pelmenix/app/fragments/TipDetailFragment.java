/*
 * Shows one tip read from the "tipModel" parcelable argument. Setup colors the action bar by
 * category, fills the texts and the finish button, and wires the heart (favorite toggle with a pop
 * animation) and share buttons. The tip image loads asynchronously; when it arrives, the image
 * container grows to the bitmap's scaled height and the image then fades in. updateButton keeps
 * the finish button and heart icon in step with AppModel. It runs at setup, after each finish
 * attempt, and on favorites-changed events, which are received only between onStart and onStop.
 */
package de.pelmenix.app.fragments;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.UiLifecycleHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.TrackingWrapper;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.CategoryEnum;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.TipModel;
import de.pelmenix.app.signals.FavoritesChangedEvent;
import de.pelmenix.app.signals.FavoritesChangedListener;
import de.pelmenix.app.signals.NavigationEvent;
import de.pelmenix.app.signals.ShareEvent;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import roboguice.util.Ln;

import swipe.lib.view.ColorBackgroundButton;

public class TipDetailFragment extends BaseFragment implements FavoritesChangedListener {

    private TextView headline;
    private TextView text;
    private TextView credits;
    private TextView presentedBy;
    private View detailImageContainer;
    private ImageView detailImage;
    private ImageView detailImageBg;

    private ColorBackgroundButton btn;
    private TextView ellipse;
    private View heartIcon;
    /**
     * Category color resolved once in onCreatePage, used for the action bar and the button's
     * normal background.
     */
    private int tipColor;

    AppModel appModel = AppModel.instance();

    private UiLifecycleHelper uiHelper;

    /**
     * Runs 0 to 2: the first half grows the image container, the second half fades the image in.
     */
    private ValueAnimator imageAnimator;
    /**
     * Extra container height still to add, computed when the bitmap arrives; oldHeight is the
     * container height at that moment.
     */
    protected int targetHeight;
    protected int oldHeight;

    TipModel tipModel;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_tip_detail;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.actionbar_detail;
    }

    @Override
    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments or a tip, no view is bound, and later calls such as onStart
        // dereference tipModel.
        if(getArguments() == null) {
            Ln.e("detail needs arguments!");
        } else {
            tipModel = getArguments().getParcelable("tipModel");
            if(tipModel == null) {
                Ln.e("TIPMODEL NULL");
            } else {
                // colors, section title
                tipColor = getResources().getColor(tipModel.category.getColorResourceId());
                actionbar.setBackgroundColor(tipColor);
                actionbarLeftButton.setColorFilter(null);
                actionbarRightButton.setColorFilter(null);
                actionbarTitle.setTextColor(Color.WHITE);
                // The section title is the category enum constant's name exactly as declared.
                actionbarTitle.setText(tipModel.category.name());
                // headline, credits, text
                headline = (TextView)container.findViewById(R.id.headline);
                headline.setText(tipModel.name);

                credits = (TextView)container.findViewById(R.id.credits);
                credits.setText(tipModel.imageCredits);

                presentedBy = (TextView)container.findViewById(R.id.presentedBy);

                text = (TextView)container.findViewById(R.id.text);
                text.setText(tipModel.text);
                // button
                btn = (ColorBackgroundButton)container.findViewById(R.id.btn);
                btn.setBgColorNormal(tipColor);

                ellipse = (TextView)container.findViewById(R.id.ellipse);
                ellipse.setText(String.valueOf(tipModel.points));

                heartIcon = container.findViewById(R.id.heartIcon);

                // handle heart click
                actionbarLeftButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // toggle favorite and animate the heart when it was added
                        appModel.toggleFavorite(tipModel);
                        if(appModel.isFavorite(tipModel)) {
                            // Over 360 ms the value goes 0 to 2: alpha rises to 1 at value 1 and
                            // falls back to 0 at 2, while scale grows from 1 to 4.6 (at value 1 it
                            // is 2.8).
                            ValueAnimator heartAnimator = ValueAnimator.ofFloat(0, 2);
                            heartAnimator.addUpdateListener(new AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float value = (Float) animation.getAnimatedValue();
                                    if(value < 1.f) {
                                        heartIcon.setAlpha(value);
                                    } else {
                                        heartIcon.setAlpha(1-(value-1.0f));
                                    }
                                    heartIcon.setScaleX(1.0f + 1.8f * value);
                                    heartIcon.setScaleY(1.0f + 1.8f * value);
                                }
                            });
                            heartAnimator.setDuration(360);
                            heartAnimator.start();
                        }
                    }
                });
                actionbarRightButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String link = "http://www.magazine.example/node/tipp/";
                        String slug = tipModel.slug;
                        // Swaps the trailing "_app" for "_web", e.g. "stretch_app" becomes
                        // "stretch_web"; other slugs are used unchanged.
                        if (slug.endsWith("_app")) {
                        	slug = slug.substring(0, slug.length()-4)+"_web";
                        }
						link += slug;
                        Ln.d("sharing link: " + link);
                    	// Stays null unless the category is BODY, MIND or SOUL and the place is
                    	// set; each of those category and place pairs picks its own image.
                    	String pinImage = null;
                    	if(tipModel.category == CategoryEnum.BODY && tipModel.place != null) {
                			switch (tipModel.place) {
                			case HOME: 
                				pinImage="http://images.studio.example/img/sharing_post_body_home_0";
                				break;
                			case OFFICE:
                				pinImage="http://images.studio.example/img/sharing_post_body_office_0";
                				break;
                			case OUTDOOR:
                				pinImage="http://images.studio.example/img/sharing_post_body_outdoor_0";
                				break;
                			}
                		}
                		if(tipModel.category == CategoryEnum.MIND && tipModel.place != null) {
                			switch (tipModel.place) {
                			case HOME: 
                				pinImage="http://images.studio.example/img/sharing_post_mind_home_0";
                				break;
                			case OFFICE:
                				pinImage="http://images.studio.example/img/sharing_post_mind_office_0";
                				break;
                			case OUTDOOR:
                				pinImage="http://images.studio.example/img/sharing_post_mind_outdoor_0";
                				break;
                			}
                		}
                		if(tipModel.category == CategoryEnum.SOUL && tipModel.place != null) {
                			switch (tipModel.place) {
                			case HOME: 
                				pinImage="http://images.studio.example/img/sharing_post_soul_home_0";
                				break;
                			case OFFICE:
                				pinImage="http://images.studio.example/img/sharing_post_soul_office_0";
                				break;
                			case OUTDOOR:
                				pinImage="http://images.studio.example/img/sharing_post_soul_outdoor_0";
                				break;
                			}
                		}
                        // ShareEvent is handed to the app model's share signal; the link, pin
                        // image and tracking label all come from this tip.
                        appModel.share.send(new ShareEvent.Builder()
                            .setMessage("Legt los und tut euch etwas Gutes! Diesen Tipp kann ich euch ans Herz legen:")
                            .setLink(link)
                            .setPinMessage(tipModel.name + " aus der Sunleaf Tipps App iOS: http://bit.ly/IBVQtk Android: http://bit.ly/18Xbava #sunleaf #sunleaftipps")
                            .setPinImage(pinImage)
                            .setTracking("Tipp " + tipModel.name)
                            .build());
                    }
                });
                ///////////  image ///////////
                detailImage = (ImageView)container.findViewById(R.id.detailImage);
                detailImageBg = (ImageView)container.findViewById(R.id.detailImageBg);
                detailImageContainer = container.findViewById(R.id.detailImageContainer);
                // The container shows the category color until the image covers it; other
                // categories keep the layout's background.
                switch (tipModel.category) {
                case BODY:
                    detailImageContainer.setBackgroundColor(getResources().getColor(R.color.BodyColor));
                    break;
                case MIND:
                    detailImageContainer.setBackgroundColor(getResources().getColor(R.color.MindColor));
                    break;
                case SOUL:
                    detailImageContainer.setBackgroundColor(getResources().getColor(R.color.SoulColor));
                    break;
                 default:
                 }

                // Place-specific placeholder that stays visible behind the tip image until that
                // image fades in. An unknown (null) place keeps the layout's.
                if (tipModel.place != null)
                switch (tipModel.place) {
                case HOME:
                    detailImageBg.setImageResource(R.drawable.blind_picture_home);
                    break;
                case OFFICE:
                    detailImageBg.setImageResource(R.drawable.blind_picture_office);
                    break;
                case OUTDOOR:
                    detailImageBg.setImageResource(R.drawable.blind_picture_outdoor);
                    break;
                }
                // Hidden and transparent so the placeholder shows until the animator or the load
                // callback reveals the image.
                detailImage.setAlpha(0f);
                detailImage.setVisibility(View.GONE);
                imageAnimator = ValueAnimator.ofFloat(0, 2);
                imageAnimator.addUpdateListener(new AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        // Skips the first frame near 0 so the container is not reset to oldHeight
                        // before any growth.
                        if(value < 0.001) {
                            // when we start we don't want to do anything
                            return;
                        }
                        if(value <= 1) {
                            // Example: oldHeight 300 and targetHeight 180 give a minimum height of
                            // 390 at value 0.5 and 480 at value 1.
                            detailImageContainer.setMinimumHeight((int) (oldHeight + value * targetHeight));
                        } else {
                            detailImage.setVisibility(View.VISIBLE);
                            // Past value 1, alpha runs from 0 to 1 as value goes from 1 to 2.
                            detailImage.setAlpha(value-1);
                        }
                    }
                });
                imageAnimator.setDuration(900);
                imageAnimator.setCurrentPlayTime(0);
                // Without an image URL, the image stays hidden and only the placeholder shows.
                if(tipModel.imageUrl != null) {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory()
                    .cacheOnDisc()
                    .resetViewBeforeLoading()
                    .build();
                    // The URL is a fixed host plus the tip's relative imageUrl; the image is
                    // cached in memory and on disk and reset before loading. Failure and cancel do
                    // nothing, so the placeholder remains.
                    imageLoader.displayImage("http://images.studio.example"+tipModel.imageUrl, detailImage, options, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                        }
                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason reason) {
                        }
                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                        }
                        @Override
                        public void onLoadingComplete(String imageUri, View v, Bitmap bmp) {
                            Ln.d(v.getHeight() + "::" + detailImageContainer.getHeight());
                            oldHeight = detailImageContainer.getHeight();
                            // A zero height means the container has no measured size yet, so the
                            // image is shown at once with no resize animation.
                            if(oldHeight == 0) {
                                detailImage.setVisibility(View.VISIBLE);
                                detailImage.setAlpha(1f);
                            } else {
                                // extra height needed to show the bitmap at the container's width
                                targetHeight = bmp.getHeight() * detailImageContainer.getWidth() / bmp.getWidth() - oldHeight;
                                Ln.d("old" + oldHeight + "::" + targetHeight);
                                Ln.d("ww " + detailImageContainer.getWidth() + " : " + bmp.getWidth() + " : " + bmp.getHeight());
                                imageAnimator.start();
                            }
                        }
                    });
                }
                // Sets the initial button state and heart icon from AppModel.
                updateButton();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so receive updates views only while the fragment is
        // visible; onStop removes it.
        appModel.favoritesChanged.add(this);
        TrackingWrapper.trackScreen(getActivity(), "Tipp Detail: " + tipModel.name);
    }

    @Override
    public void onStop() {
        super.onStop();
        appModel.favoritesChanged.remove(this);
    }

    /**
     * Re-derives the finish button and heart icon from AppModel; safe to call repeatedly because
     * it overwrites the listener and icons each time.
     */
    private void updateButton() {
        // A finished tip gets a non-clickable button with inactive colors, the check ellipse and
        // no listener; otherwise the button keeps the category color set in onCreatePage.
        if(appModel.isDone(tipModel)) {
            btn.setClickable(false);
            btn.setBgColorNormal(getResources().getColor(R.color.InactiveColor));
            btn.setBgColorClick(getResources().getColor(R.color.InactiveColor));

            btn.setColorNormal(Color.WHITE);
            btn.setColorClick(Color.WHITE);

            btn.setText(R.string.tip_detail_already_finished);
            ellipse.setBackgroundResource(R.drawable.icon_list_ellipse_check);
            btn.setOnClickListener(null);
        } else {
            ellipse.setBackgroundResource(R.drawable.icon_list_ellipse);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle arguments = new Bundle();
                    // Passed to the result page so it can show the tip that was just finished.
                    arguments.putParcelable("tipModel", tipModel);
                    long lastDone = appModel.getLastDone();
                    GregorianCalendar now = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    GregorianCalendar lastDoneDay = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
                    lastDoneDay.setTimeInMillis(lastDone);
                    // only one tip may be finished per (UTC) day
                    if(now.get(Calendar.YEAR) == lastDoneDay.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == lastDoneDay.get(Calendar.DAY_OF_YEAR)) {
                        new UngeduldigDialogFragment().show(getFragmentManager(), "ungeduldig");
                    } else if(appModel.finishTip(tipModel, getResources())) {
                        TrackingWrapper.trackEvent(getActivity(), "Tipp gemeistert", tipModel.name, null, (long) tipModel.points);
                        appModel.navigationSignal.send(new NavigationEvent.Builder()
                            .setNav(NavigationPage.TIP_RESULT)
                            .setArguments(arguments)
                            .build());
                    }
                    // Refreshes the button in every branch, so a now-finished tip switches to the
                    // inactive state.
                    updateButton();
                }
            });
        }
        // The heart drawable mirrors the favorite state, which is why favorites-changed events
        // re-run this method.
        if(appModel.isFavorite(tipModel)) {
            actionbarLeftButton.setImageResource(R.drawable.btn_heart_active);
        } else {
            actionbarLeftButton.setImageResource(R.drawable.btn_heart_inactive);
        }
    }

    @Override
    public void receive(FavoritesChangedEvent event) {
        updateButton();
    }
}
