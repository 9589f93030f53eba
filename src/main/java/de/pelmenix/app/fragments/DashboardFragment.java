/*
 * Dashboard page built on BaseFragment. onCreatePage wires buttons that toggle two collapsible
 * panels or send navigation events. onResume fills the day-tip row, measures and collapses both
 * panels, and starts the petal and points animations. It also schedules either a one-time
 * achievement or a greeting dialog. While resumed, a level change refreshes the counters and
 * replays the animation, and an added achievement refreshes the counters; onPause cancels the
 * timers and unregisters. Panel heights measured in layout callbacks are kept in fields and reused
 * by updateTipFinder whenever a panel is toggled.
 */
package de.pelmenix.app.fragments;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.adapters.HeartListener;
import de.pelmenix.app.listeners.NavigationClickListener;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.CategoryEnum;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.model.PetalModel;
import de.pelmenix.app.model.PlacesEnum;
import de.pelmenix.app.model.TipModel;
import de.pelmenix.app.signals.AchievementAddedEvent;
import de.pelmenix.app.signals.AchievementAddedListener;
import de.pelmenix.app.signals.LevelChangedEvent;
import de.pelmenix.app.signals.LevelChangedListener;
import de.pelmenix.app.signals.NavigationEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.util.Ln;

import swipe.lib.view.BounceScrollView;
import swipe.lib.view.ColorBackgroundButton;
import swipe.lib.view.ColorBackgroundImageButton;
import swipe.lib.view.CustomTextView;
import swipe.lib.view.RoundPercentImage;

public class DashboardFragment extends BaseFragment implements LevelChangedListener, AchievementAddedListener {

	/**
	 * Singleton captured when the fragment is constructed and used by every method here.
	 */
	AppModel model = AppModel.instance();

	private RoundPercentImage rpc;
	private CustomTextView tipTxt;
	private ImageView tipHeart;
	private View tipcatcol;
	private ImageView tipIcon;

	private CustomTextView tipEllipse;

	private View punkteLabel;
	private CustomTextView punkteText;

	private ArrayList<ImageView> petalviews;

	private ImageView pbackground;

	private LinearLayout tipFinderContainer;
	private LinearLayout dayTipContainer;

	private ColorBackgroundButton findTipButton;
	private ColorBackgroundButton tagesTipButton;

	private ColorBackgroundImageButton homeButton;
	private ColorBackgroundImageButton officeButton;
	private ColorBackgroundImageButton outdoorButton;

	private ColorBackgroundButton doneButton;

	private ColorBackgroundButton achievementButton;
	
	/**
	 * Toggled by the two panel buttons and applied by updateTipFinder; the layout callbacks in
	 * onResume reset both to false.
	 */
	private boolean tipFinderShown = false;
	private boolean dayTipShown = false;
	
	/**
	 * Measured on the first layout after onResume; until then they are 0, so a panel expanded
	 * earlier gets height 0.
	 */
	protected int tipFinderHeight;
	protected int dayTipHeight;
	
	private BounceScrollView scrollView;
	private Timer helloTimer, achTimer;
	private Handler handler;
	private HelloDialogFragment helloFragment;
	
	@Override
	public int getContentLayout() {
		return R.layout.fragment_dashboard;
	}

	@Override
	public int getHeaderLayout() {
		return R.layout.actionbar_main;
	}

	@Override
	public void onCreatePage(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// A null or blank user name falls back to the string resource; otherwise the name is
		// upper-cased in the default locale.
		if (model.getUserName() != null && model.getUserName().trim().length() > 0){
			actionbarTitle.setText(model.getUserName().toUpperCase(Locale.getDefault()));
		} else 
			actionbarTitle.setText(R.string.dashboard_actionbar);
		
		findTipButton = (ColorBackgroundButton) container.findViewById(R.id.findTipButton);
		tagesTipButton = (ColorBackgroundButton) container.findViewById(R.id.tagesTipButton);
		// These two buttons take the level color as their normal background, while the done and
		// achievement buttons below use it only as their pressed color.
		findTipButton.setBgColorNormal(baseColor);
		tagesTipButton.setBgColorNormal(baseColor);

		doneButton = (ColorBackgroundButton) container.findViewById(R.id.doneButton);
		achievementButton = (ColorBackgroundButton) container.findViewById(R.id.achievementButton);
		doneButton.setBgColorClick(baseColor);
		achievementButton.setBgColorClick(baseColor);
		
		punkteText = (CustomTextView) container.findViewById(R.id.punkteTextView);

		findTipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tipFinderShown = !tipFinderShown;
				updateTipFinder();
			}
		});

		tagesTipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dayTipShown = !dayTipShown;
				updateTipFinder();
			}
		});

		doneButton.setOnClickListener(new NavigationClickListener(NavigationPage.DONE));
		achievementButton.setOnClickListener(new NavigationClickListener(NavigationPage.ACHIEVEMENTS));

		homeButton = (ColorBackgroundImageButton) container.findViewById(R.id.homeButton);
		homeButton.setBgColorNormal(baseColor);
		homeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each place button sends the same TIP_FINDER navigation and differs only in the
				// enum name stored under the "place" key.
				Bundle b = new Bundle();
				b.putString("place", PlacesEnum.HOME.name());
				model.navigationSignal.send(new NavigationEvent.Builder().setNav(NavigationPage.TIP_FINDER).setArguments(b).build());
			}
		});

		officeButton = (ColorBackgroundImageButton) container.findViewById(R.id.officeButton);
		officeButton.setBgColorNormal(baseColor);
		officeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("place", PlacesEnum.OFFICE.name());
				model.navigationSignal.send(new NavigationEvent.Builder().setNav(NavigationPage.TIP_FINDER).setArguments(b).build());
			}
		});

		outdoorButton = (ColorBackgroundImageButton) container.findViewById(R.id.outdoorButton);
		outdoorButton.setBgColorNormal(baseColor);
		outdoorButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle b = new Bundle();
				b.putString("place", PlacesEnum.OUTDOOR.name());
				model.navigationSignal.send(new NavigationEvent.Builder().setNav(NavigationPage.TIP_FINDER).setArguments(b).build());
			}
		});

		tipFinderContainer = (LinearLayout) container.findViewById(R.id.tipFinderContainer);
		dayTipContainer = (LinearLayout) container.findViewById(R.id.dayTipContainer);
		
		scrollView = (BounceScrollView) container.findViewById(R.id.scrollView);

		rpc = (RoundPercentImage) container.findViewById(R.id.rpc);

		petalviews = new ArrayList<ImageView>();

		// Six slots in fixed order; animateme fills them by petal index, so a level's petal list
		// must have at most six entries.
		petalviews.add((ImageView) container.findViewById(R.id.petal1));
		petalviews.add((ImageView) container.findViewById(R.id.petal2));
		petalviews.add((ImageView) container.findViewById(R.id.petal3));
		petalviews.add((ImageView) container.findViewById(R.id.petal4));
		petalviews.add((ImageView) container.findViewById(R.id.petal5));
		petalviews.add((ImageView) container.findViewById(R.id.petal6));

		pbackground = (ImageView) container.findViewById(R.id.pbackground);

		punkteLabel = container.findViewById(R.id.punkteLabel);

		tipcatcol = container.findViewById(R.id.tipcatCol);

		tipIcon = (ImageView) container.findViewById(R.id.tipicon);
		tipTxt = (CustomTextView) container.findViewById(R.id.tiptxt);
		tipEllipse = (CustomTextView) container.findViewById(R.id.tipellipse);
		tipHeart = (ImageView) container.findViewById(R.id.tipheart);
	}

	protected void updateTipFinder() {
		// Visibility and an explicit height are both set; the stored height makes the panel reopen
		// at its measured size instead of wrapping its content again.
		dayTipContainer.setVisibility(dayTipShown?View.VISIBLE:View.GONE);
		dayTipContainer.getLayoutParams().height = dayTipShown?dayTipHeight:0;
		dayTipContainer.requestLayout();
		
		tipFinderContainer.setVisibility(tipFinderShown?View.VISIBLE:View.GONE);
		tipFinderContainer.getLayoutParams().height = tipFinderShown?tipFinderHeight:0;
		tipFinderContainer.requestLayout();
		
		// Posted so the scroll runs after the requested relayout; scrolling right away would use
		// the old panel heights.
		scrollView.post(new Runnable() {

		    public void run() {
		    	scrollView.fullScroll(View.FOCUS_DOWN);
		   }
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();

		final TipModel data = model.getDayTip();
		Ln.e("TIP MODEL " + data);

		if (data != null) {
			Ln.e(data.name);

			tipTxt.setText(data.name);
			// A null place or category leaves the icon or color strip unchanged.
			if (data.place != null)
			switch (data.place) {
			case OFFICE:
				tipIcon.setImageResource(R.drawable.icon_list_office);
				break;
            case HOME:
                tipIcon.setImageResource(R.drawable.icon_list_home);
                break;
			case OUTDOOR:
				tipIcon.setImageResource(R.drawable.icon_list_outside);
				break;
			}

			if (data.category != null)
			switch (data.category) {
			case BODY:
				tipcatcol.setBackgroundColor(getResources().getColor(R.color.BodyColor));
				break;
			case MIND:
				tipcatcol.setBackgroundColor(getResources().getColor(R.color.MindColor));
				break;
			case SOUL:
				tipcatcol.setBackgroundColor(getResources().getColor(R.color.SoulColor));
				break;
			}

			Bundle bundle = new Bundle();
			// The tip travels as a Parcelable under "tipModel" to the detail page opened by
			// tapping the row.
			bundle.putParcelable("tipModel", data);

			dayTipContainer.setOnClickListener(new NavigationClickListener(new NavigationEvent.Builder().setNav(NavigationPage.TIP_DETAIL).setArguments(bundle).build()));

			// On heart press.
			tipHeart.setOnClickListener(new HeartListener(data));

			// The heart image shows the favorite state as of this resume; HeartListener handles
			// the presses.
			if (AppModel.instance().isFavorite(data)) {
				tipHeart.setImageResource(R.drawable.icon_list_heart_filled);
			} else {
				tipHeart.setImageResource(R.drawable.icon_list_heart);
			}

			tipEllipse.setText(String.valueOf(data.points));
			
			if(AppModel.instance().isDone(data)) {
				tipEllipse.setBackgroundResource(R.drawable.icon_list_ellipse_check);
			}
			else {
				tipEllipse.setBackgroundResource(R.drawable.icon_list_ellipse);
			}
			
		}

		// Sets the counters at once; animateme then clears the points text and counts it up again.
		updateValues();
		
		ViewTreeObserver vto = tipFinderContainer.getViewTreeObserver();
		// Fires after the next layout, when the panel has a real height. It records that height,
		// collapses the panel and removes itself, so it runs once per resume.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				tipFinderHeight = tipFinderContainer.getHeight();

				tipFinderShown = false;
				tipFinderContainer.setVisibility(View.GONE);
				tipFinderContainer.getLayoutParams().height = 0;
				tipFinderContainer.requestLayout();
				
				tipFinderContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				
				// The ring is zeroed now and again in a posted runnable that runs after the
				// current layout callback returns.
				rpc.setPercent(0);
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        rpc.setPercent(0);

                    }
                });
            }
		});
		
		vto = dayTipContainer.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				dayTipHeight = dayTipContainer.getHeight();

				dayTipShown = false;
				dayTipContainer.setVisibility(View.GONE);
				dayTipContainer.getLayoutParams().height = 0;
				dayTipContainer.requestLayout();

				dayTipContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			}
		});

		animateme();
		
		handler = new Handler();
		
		// At most one timer is scheduled: the newbie achievement if it is missing, otherwise the
		// greeting only if it was never shown. Timer tasks run on a background thread, so their
		// work is posted to this handler, which is created here on the main thread.
		if(!model.hasAchievement(AchievementEnum.SpecialNewbie)) {
			achTimer = new Timer();
			achTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							model.addAchievement(AchievementEnum.SpecialNewbie);
							updateValues();
						}
					});
				}
			}, 2500);	
		} else if(model.numHelloShown() == 0){
			helloTimer = new Timer();
			helloTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Shown 15 s after resume; the counter is incremented so that later
							// resumes skip the greeting.
							helloFragment = new HelloDialogFragment();
							helloFragment.show(getFragmentManager(), "foo");
							model.incHelloShown();
						}
					});
				}
			}, 15000);	
		}
		
		// Registered on every resume and removed in onPause, so receive only runs while the page
		// is visible.
		model.level.levelChanged.add(this);
		model.achievementAdded.add(this);
	}

	private void achTimer() {
		
	}

	private void animateme() {

		punkteText.setText("");
		punkteText.setAlpha(0);
		rpc.setAlpha(0);
		punkteLabel.setAlpha(0);

		// Levels are 1-based and the petal lists 0-based, so level 1 reads index 0.
		List<PetalModel> petals = model.petals.get(model.level.getLevel() - 1);
		for (int i = 0; i < petals.size(); i++) {
			final PetalModel petal = petals.get(i);
			final ImageView petalView = petalviews.get(i);
			petalView.setVisibility(View.VISIBLE);
			petalView.setImageResource(petal.resource);
			petalView.setScaleX(0);
			petalView.setScaleY(0);
			// Full ring while petals are set up; the points animator overwrites it when it starts
			// 2800 ms later.
			rpc.setPercent(1);
			ValueAnimator petalAnimator = ValueAnimator.ofFloat(0, 1);
			petalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Float value = (Float) animation.getAnimatedValue();
					petalView.setScaleX(value);
					petalView.setScaleY(value);
				}
			});
			// Speed and delay are fractions of 5000 ms; e.g. speed 0.2 gives 1000 ms, and delay
			// 0.1 starts the petal after 500 + 300 = 800 ms.
			petalAnimator.setDuration((int) (petal.speed * 5000));
			petalAnimator.setStartDelay((int) (petal.delay * 5000 + 300));
			petalAnimator.start();
		}

		// Unused slots are cleared and hidden, so a level with fewer petals doesn't keep old
		// images.
		for (int i = petals.size(); i < petalviews.size(); i++) {
			ImageView petalView = petalviews.get(i);
			petalView.setImageDrawable(null);
			petalView.setVisibility(View.GONE);

		}

		// Counts from 0.1 up to the current points.
		ValueAnimator animator = ValueAnimator.ofFloat(0.1f, model.level.getPoints());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				// Six bands, split at 50, 100, 250, 450 and 800 points, each fill one sixth of the
				// ring; e.g. 175 points gives 2/6 + 75/900 ≈ 0.417. The last band fills completely
				// at 999 points.
				if (value < 50)
					rpc.setPercent(value / 300f);
				else if (value < 100)
					rpc.setPercent(1f / 6f + (value - 50f) / 300f);
				else if (value < 250)
					rpc.setPercent(2f / 6f + (value - 100f) / 900f);
				else if (value < 450)
					rpc.setPercent(3f / 6f + (value - 250f) / 1200f);
				else if (value < 800)
					rpc.setPercent(4f / 6f + (value - 450f) / 2100f);
				else
					rpc.setPercent(5f / 6f + (value - 800f) / 1194f);
				rpc.setAlpha(1);

				// Alpha closes a fifth of the gap to 1 on each frame, giving 0, 0.2, 0.36 and so
				// on.
				punkteText.setAlpha(punkteText.getAlpha() + (1 - punkteText.getAlpha()) / 5f);
				punkteText.setText(String.valueOf(Math.round(value)));
			}

		});
		// 15 ms per point with a floor of 100 ms; e.g. 40 points take 600 ms, while 5 points (75
		// ms) are raised to 100 ms.
		int duration = model.level.getPoints() * 15;
		if (duration < 100)
			duration = 100;
		animator.setDuration(duration);
		// Starts after the background fade-in below (1000 ms delay, 2000 ms long) is most of the
		// way through.
		animator.setStartDelay(2800);
		animator.setInterpolator(new LinearInterpolator());
		animator.start();

		// The background grows from half to full size while it fades in.
		pbackground.setScaleX(0.5f);
		pbackground.setScaleY(0.5f);
		pbackground.setAlpha(0);
		animator = ValueAnimator.ofFloat(0, 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				pbackground.setScaleX(0.5f + value / 2);
				pbackground.setScaleY(0.5f + value / 2);
				pbackground.setAlpha(value);
			}

		});
		animator.setDuration(2000);
		animator.setStartDelay(1000);
		animator.start();

		animator = ValueAnimator.ofFloat(0, 1);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				punkteLabel.setAlpha(value);
			}

		});
		animator.setDuration(1000);
		// The label fades in over 1000 ms, starting 2500 ms after the animation begins.
		animator.setStartDelay(1000 + 1500);
		animator.start();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancelling stops a task that has not run yet; nulling the field keeps the next pause
		// from cancelling it again.
		if(helloTimer!=null) {
			helloTimer.cancel();
			helloTimer = null;
		}
		if(achTimer!=null) {
			achTimer.cancel();
			achTimer = null;
		}
		model.level.levelChanged.remove(this);
		model.achievementAdded.remove(this);
	}

	private void updateValues() {
		// Counters come from the model: the done-list size, the achievement count and the level
		// points.
		doneButton.setText("" + model.getDoneList().size());
		achievementButton.setText("" + model.achievements.size());
		punkteText.setText("" + model.level.getPoints());
	}

	@Override
	public void receive(LevelChangedEvent event) {
		updateValues();
		animateme();
	}
	
	@Override
	public void receive(AchievementAddedEvent event) {
		updateValues();
	}
}
