/*
 * Click handler for a tip's heart icon. It toggles the tip in AppModel's favorites and swaps the
 * icon between filled and outline when the clicked view is an ImageView. It then plays a short
 * scale animation on the view. The two animators are kept in fields so that a quick second click
 * cancels the running ones before new ones start.
 */
package de.pelmenix.app.adapters;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.ImageView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.model.TipModel;

public class HeartListener implements View.OnClickListener {
	private final TipModel vo;
	private ValueAnimator va1;
	private ValueAnimator va2;
	
	public HeartListener(TipModel vo) {
		this.vo = vo;
	}
	
	@Override
	public void onClick(final View v) {
		ImageView iv = null;
		if (v instanceof ImageView) {
			iv = (ImageView) v;
		}
		
		// The icon and the animation follow the state read back after the toggle, not the state
		// before it.
		AppModel.instance().toggleFavorite(vo);
		if (AppModel.instance().isFavorite(vo)) {
			if (iv != null) {
				iv.setImageResource(R.drawable.icon_list_heart_filled);
			}
			if (va1 != null) va1.cancel();
			if (va2 != null) va2.cancel();
			
			 // Favoriting grows the view from 0.9 to 1.3 over 300 ms. va2 waits 300 ms and then
			 // settles the view from 1.3 to 1.0 over 150 ms, so the bounce lasts 450 ms in all.
			 va1 = ValueAnimator.ofFloat(0.9f, 1.3f);
			 va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		         public void onAnimationUpdate(ValueAnimator animation) {
		             Float val = (Float) animation.getAnimatedValue();
		             v.setScaleX(val);
		             v.setScaleY(val);
		         }
		     });
			 va1.setDuration(300);
			 va1.setStartDelay(0);
			 va1.start();
			 
			 va2 = ValueAnimator.ofFloat(1.3f, 1.0f);
			 va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		         public void onAnimationUpdate(ValueAnimator animation) {
		             Float val = (Float) animation.getAnimatedValue();
		             v.setScaleX(val);
		             v.setScaleY(val);
		         }
		     });
			 va2.setDuration(150);
			 va2.setStartDelay(300);
			 va2.start();
		} else {
			if (iv != null) {
				iv.setImageResource(R.drawable.icon_list_heart);
			}
			
			if (va1 != null) va1.cancel();
			if (va2 != null) va2.cancel();
			
			 // Unfavoriting shrinks the view from 1.0 to 0.7 in 150 ms. va2 waits 150 ms and then
			 // restores 1.0 over 100 ms, a 250 ms dip.
			 va1 = ValueAnimator.ofFloat(1f, 0.7f);
			 va1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		         public void onAnimationUpdate(ValueAnimator animation) {
		             Float val = (Float) animation.getAnimatedValue();
		             v.setScaleX(val);
		             v.setScaleY(val);
		         }
		     });
			 va1.setDuration(150);
			 va1.setStartDelay(0);
			 va1.start();
			 
			 va2 = ValueAnimator.ofFloat(0.7f, 1f);
			 va2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		         public void onAnimationUpdate(ValueAnimator animation) {
		             Float val = (Float) animation.getAnimatedValue();
		             v.setScaleX(val);
		             v.setScaleY(val);
		         }
		     });
			 va2.setDuration(100);
			 va2.setStartDelay(150);
			 va2.start();
		}
	}
}
