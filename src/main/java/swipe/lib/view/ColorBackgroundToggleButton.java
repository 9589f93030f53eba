/*
 * Tints a button's background and text for two states that code switches through setChecked rather
 * than by touch. The checked flag picks the static colors in applyColor. setChecked fades forward
 * to the click colors or back to the normal ones, using the two animators that applyColor builds
 * on its first call from the constructor. Each color setter stores its value and reapplies, which
 * also cancels any running fade.
 */
package swipe.lib.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import de.fendaren.vital.tipps.R;

public class ColorBackgroundToggleButton extends CustomButton {

  private int bgColorClick, bgColorNormal;
  private int colorClick, colorNormal;
  private ValueAnimator bgColorAnimation;
  private ValueAnimator colorAnimation;
  /**
   * Selects the click colors when true; only setChecked changes it.
   */
  private boolean checked;

  public ColorBackgroundToggleButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setColors(context, attrs);
  }

  public ColorBackgroundToggleButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setColors(context, attrs);
  }

  private void setColors(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorBackgroundButton);

    bgColorNormal = a.getColor(R.styleable.ColorBackgroundButton_bgColorNormal, 0xffffffff);
    bgColorClick = a.getColor(R.styleable.ColorBackgroundButton_bgColorClick, 0xffffffff);
    if (a.hasValue(R.styleable.ColorBackgroundButton_colorNormal)) {
      colorNormal = a.getColor(R.styleable.ColorBackgroundButton_colorNormal, 0);
    } else {
      // Falling back to the current default text color keeps the text unchanged when no attribute
      // is given.
      colorNormal = getTextColors().getDefaultColor();
    }
    if (a.hasValue(R.styleable.ColorBackgroundButton_colorClick)) {
      colorClick = a.getColor(R.styleable.ColorBackgroundButton_colorClick, 0);
    } else {
      colorClick = getTextColors().getDefaultColor();
    }

    // Mutating before the first filter keeps the tint off drawable state shared with other views.
    getBackground().mutate();
    applyColor();
    a.recycle();
  }

  public void setBgColorClick(int bgColorClick) {
    this.bgColorClick = bgColorClick;
    applyColor();
  }

  public void setBgColorNormal(int bgColorNormal) {
    this.bgColorNormal = bgColorNormal;
    applyColor();
  }

  public void setColorClick(int colorClick) {
    this.colorClick = colorClick;
    applyColor();
  }

  public void setColorNormal(int colorNormal) {
    this.colorNormal = colorNormal;
    applyColor();
  }

  private void applyColor() {
    if (checked) {
      getBackground().setColorFilter(bgColorClick, PorterDuff.Mode.MULTIPLY);
    } else {
      getBackground().setColorFilter(bgColorNormal, PorterDuff.Mode.MULTIPLY);
    }

    if (bgColorAnimation != null) {
      bgColorAnimation.cancel();
    } else {
      // Built only once; later calls cancel it and refresh its endpoints.
      bgColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), bgColorNormal, bgColorClick);
      bgColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
          getBackground().setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
        }
      });
      bgColorAnimation.setDuration(80L);
    }
    // Refreshing the endpoints lets colors passed to the setters take effect on the next toggle.
    bgColorAnimation.setIntValues(bgColorNormal, bgColorClick);

    if (checked) {
      setTextColor(colorClick);
    } else {
      setTextColor(colorNormal);
    }
    if (colorAnimation != null) {
      colorAnimation.cancel();
    } else {
      // The endpoints given here are replaced below by setIntValues with the text colors.
      colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), bgColorNormal, bgColorClick);
      colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
          setTextColor((Integer) animator.getAnimatedValue());
        }
      });
      colorAnimation.setDuration(80L);
    }
    colorAnimation.setIntValues(colorNormal, colorClick);
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
    if (this.checked) {
      // Both fades run from normal to click over 80 ms and need the animators created in the
      // constructor. Checking an already checked button restarts them from the normal colors.
      colorAnimation.start();
      bgColorAnimation.start();
    } else {
      // With no fade running, a fraction of 0 means the normal colors show already. In that case
      // there is nothing to reverse, so unchecking a never-checked button changes no colors.
      if (colorAnimation.isStarted() || colorAnimation.getAnimatedFraction() != 0) {
        colorAnimation.reverse();
        bgColorAnimation.reverse();
      }
    }
  }

}
