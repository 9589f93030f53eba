/*
 * Exercises the colour buttons, RoundPercentImage and BadgeView by reading the state they leave on
 * drawables and views. Colour buttons are judged by their background's MULTIPLY colour filter,
 * compared with filters built by tint. Each check follows a touch event or a checked change and a
 * 200 ms advance of the main looper, so the transitions have finished. RoundPercentImage is
 * checked for clamping and for the bounds it hands to saveLayer. BadgeView is checked for the
 * drawables and tints of its layers and for the scale and alphas setPercent sets.
 */
package de.pelmenix.app;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.NavigationPage;
import de.pelmenix.app.view.BadgeView;
import swipe.lib.view.ColorBackgroundImageButton;
import swipe.lib.view.ColorBackgroundToggleButton;
import swipe.lib.view.ColorBackgroundToggleImageButton;
import swipe.lib.view.RoundPercentImage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Job 20, the swipe.lib views: colour buttons follow touch and checked state, RoundPercentImage clamps, BadgeView styles. */
public class ViewsTest extends AppTestBase {

	@Test
	public void colourButtonsTakeTheirColoursAndFollowTouchOrChecked() throws Exception {
		storeTips();
		returningUser();
		start();
		View home = content().findViewById(R.id.homeButton);
		touch(home, MotionEvent.ACTION_DOWN);
		assertEquals(tint(0xffbbbbbb), home.getBackground().getColorFilter());
		touch(home, MotionEvent.ACTION_CANCEL);
		// A cancel, not only an up, must bring back the level's colour after the grey of the
		// press.
		assertEquals(tint(activity.getResources().getColor(model.level.getColorResource())), home.getBackground().getColorFilter());

		Bundle args = new Bundle();
		args.putParcelable("tipModel", model.getTipList().get(0));
		// The result button is tinted BodyColor, turns InactiveColor while pressed, returns on
		// release and keeps white text.
		navigate(NavigationPage.TIP_RESULT, args);
		TextView btn = (TextView) content().findViewById(R.id.btn);
		int body = activity.getResources().getColor(R.color.BodyColor);
		int inactive = activity.getResources().getColor(R.color.InactiveColor);
		assertEquals(tint(body), btn.getBackground().getColorFilter());
		touch(btn, MotionEvent.ACTION_DOWN);
		assertEquals(tint(inactive), btn.getBackground().getColorFilter());
		touch(btn, MotionEvent.ACTION_UP);
		assertEquals(tint(body), btn.getBackground().getColorFilter());
		assertEquals(0xffffffff, btn.getCurrentTextColor());

		navigate(NavigationPage.TIP_FINDER);
		content().findViewById(R.id.homeButton).performClick();
		idle();
		ImageView bodyButton = (ImageView) content().findViewById(R.id.bodyButton);
		assertEquals(255, bodyButton.getDrawable().getAlpha());
		bodyButton.performClick();
		// A click on the category button drops its drawable's alpha from 255, fully opaque, to 0.
		assertEquals(0, bodyButton.getDrawable().getAlpha());

		// Built from an attribute set alone. Unchecked uses bgColorNormal and colorNormal, checked
		// uses bgColorClick and colorClick.
		ColorBackgroundToggleButton toggle = new ColorBackgroundToggleButton(activity, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.background, "#ffffffff")
				.addAttribute(R.attr.bgColorNormal, "#ff0000ff")
				.addAttribute(R.attr.bgColorClick, "#ffff0000")
				.addAttribute(R.attr.colorNormal, "#ff000000")
				.addAttribute(R.attr.colorClick, "#ff00ff00")
				.build());
		assertEquals(tint(0xff0000ff), toggle.getBackground().getColorFilter());
		toggle.setChecked(true);
		animate();
		assertEquals(tint(0xffff0000), toggle.getBackground().getColorFilter());
		assertEquals(0xff00ff00, toggle.getCurrentTextColor());
		toggle.setChecked(false);
		animate();
		assertEquals(tint(0xff0000ff), toggle.getBackground().getColorFilter());
		assertEquals(0xff000000, toggle.getCurrentTextColor());
	}

	@Test
	public void imageButtonsTakeLateImagesAndLeaveSharedOnesAloneAndRoundPercentImageDrawsAtItsSize() {
		AttributeSet noImage = Robolectric.buildAttributeSet().addAttribute(android.R.attr.background, "#ffffffff").build();
		// No src is given, yet an image set afterwards must still get a tint, white here since no
		// colorNormal is set.
		ImageView late = new ColorBackgroundImageButton(app, noImage);
		late.setImageResource(R.drawable.icon_place_office);
		assertEquals(tint(0xffffffff), late.getDrawable().getColorFilter());
		ColorBackgroundToggleImageButton toggle = new ColorBackgroundToggleImageButton(app, noImage);
		toggle.setChecked(true);
		// Checking a toggle that has no image must not fail and leaves the drawable null.
		assertNull(toggle.getDrawable());

		ImageView shared = new ColorBackgroundImageButton(app, Robolectric.buildAttributeSet()
				.addAttribute(android.R.attr.background, "#ffffffff")
				.addAttribute(android.R.attr.src, "@drawable/icon_place_home")
				.addAttribute(R.attr.colorNormal, "#ff0000ff")
				.build());
		assertEquals(tint(0xff0000ff), shared.getDrawable().getColorFilter());
		// The button tints its own drawable, while a drawable freshly loaded from the same
		// resource has no filter, so the tint does not reach other users of it.
		assertNull(app.getResources().getDrawable(R.drawable.icon_place_home).getColorFilter());

		final List<RectF> layers = new ArrayList<RectF>();
		// Records a copy of each saveLayer bound so the two draws can be compared afterwards.
		Canvas canvas = new Canvas() {
			@Override
			public int saveLayer(RectF bounds, Paint paint, int flags) {
				layers.add(new RectF(bounds));
				return super.saveLayer(bounds, paint, flags);
			}
		};
		RoundPercentImage rpc = new RoundPercentImage(app);
		rpc.setImageResource(R.drawable.icon_place_home);
		rpc.layout(0, 0, 40, 30);
		rpc.draw(canvas);
		rpc.layout(0, 0, 20, 10);
		rpc.draw(canvas);
		assertEquals(new RectF(0, 0, 40, 30), layers.get(0));
		// The test expects two saveLayer calls per draw, so index 2 is the first layer of the
		// second draw; its bounds must follow the new 20 by 10 size.
		assertEquals(new RectF(0, 0, 20, 10), layers.get(2));
	}

	@Test
	public void roundPercentImageClampsAndBadgeViewShowsEarnedAndLockedStyles() throws Exception {
		storeTips();
		returningUser();
		start();
		RoundPercentImage rpc = (RoundPercentImage) content().findViewById(R.id.rpc);
		rpc.setPercent(1.5f);
		assertEquals(1f, rpc.getPercent(), 0f);
		rpc.setPercent(-0.5f);
		assertEquals(0f, rpc.getPercent(), 0f);
		rpc.setPercent(0.25f);
		// Values are clamped to 0..1: 1.5 reads back as 1, -0.5 as 0, and 0.25 is kept exactly.
		assertEquals(0.25f, rpc.getPercent(), 0f);

		BadgeView badge = new BadgeView(activity);
		// The second argument chooses earned (true) or locked (false) layers, as the two
		// assertLayers calls show.
		badge.setStyle(AchievementEnum.Level3.getStyle(), true, false);
		assertLayers(badge, R.drawable.badge_base, R.drawable.badge_ring, R.drawable.badge_symbol_level);
		assertEquals(tint(app.getResources().getColor(R.color.Level3Color)), layer(badge, 0).getColorFilter());
		badge.setStyle(AchievementEnum.SpecialSharing.getStyle(), true, false);
		// A special achievement's style leaves the base layer without a filter, unlike a level
		// style.
		assertNull(layer(badge, 0).getColorFilter());
		badge.setStyle(AchievementEnum.Level3.getStyle(), false, false);
		assertLayers(badge, R.drawable.badge_locked, R.drawable.level_lock_achievement_dots, R.drawable.category_lock_achievement_lock);
		assertEquals(tint(app.getResources().getColor(R.color.InactiveColor)), layer(badge, 0).getColorFilter());

		badge.setPercent(0.5f);
		assertEquals(0.875f, badge.getScaleX(), 1e-6f);
		assertEquals(0.75f, badge.getChildAt(0).getAlpha(), 1e-6f);
		assertEquals(0.2f, badge.getChildAt(2).getAlpha(), 1e-6f);
	}

	private static ColorFilter tint(int color) {
		// PorterDuffColorFilter equality compares colour and mode, so this matches a view's filter
		// when both agree.
		return new PorterDuffColorFilter(color, PorterDuff.Mode.MULTIPLY);
	}

	private static Drawable layer(BadgeView badge, int i) {
		return ((ImageView) badge.getChildAt(i)).getDrawable();
	}

	private static void assertLayers(BadgeView badge, int... res) {
		for (int i = 0; i < res.length; i++) {
			// Compares the resource each layer's drawable was loaded from, for the first
			// res.length children only.
			assertEquals(res[i], shadowOf(layer(badge, i)).getCreatedFromResId());
		}
	}

	private void touch(View v, int action) {
		// A single event at (1, 1) with down and event time 0; animate then lets the colour change
		// settle.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		animate();
	}

	private static void animate() {
		// Advances the main looper's clock by 200 ms, running every task due within that span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}
}
