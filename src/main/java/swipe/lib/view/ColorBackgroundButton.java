/*
 * Tints a button's background and text while a finger presses it, fading between a normal and a
 * pressed color for each. Colors come from layout attributes and can be replaced through the four
 * setters, each of which reapplies them. applyColor sets the static colors for the current press
 * state and keeps two animators, built on its first call from the constructor, whose endpoints it
 * refreshes on every call. onTouchEvent runs those animators forward on press and backward on
 * release, and stops them on cancel.
 */
package swipe.lib.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;

import de.fendaren.vital.tipps.R;

public class ColorBackgroundButton extends CustomButton {

  private int bgColorClick, bgColorNormal;
  private int colorClick, colorNormal;
  private ValueAnimator bgColorAnimation;
  private ValueAnimator colorAnimation;
  /**
   * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL; applyColor reads it to choose the
   * pressed or normal colors.
   */
  private boolean down;

  public ColorBackgroundButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setColors(context, attrs);
  }

  public ColorBackgroundButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setColors(context, attrs);
  }

  private void setColors(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorBackgroundButton);

    // The white default under MULTIPLY leaves the background pixels as they are, so an omitted
    // attribute means no tint.
    bgColorNormal = a.getColor(R.styleable.ColorBackgroundButton_bgColorNormal, 0xffffffff);
    bgColorClick = a.getColor(R.styleable.ColorBackgroundButton_bgColorClick, 0xffffffff);
    if (a.hasValue(R.styleable.ColorBackgroundButton_colorNormal)) {
      colorNormal = a.getColor(R.styleable.ColorBackgroundButton_colorNormal, 0);
    } else {
      // Without the attribute the text keeps its current default color, so a state with no color
      // given shows no change in its text.
      colorNormal = getTextColors().getDefaultColor();
    }
    if (a.hasValue(R.styleable.ColorBackgroundButton_colorClick)) {
      colorClick = a.getColor(R.styleable.ColorBackgroundButton_colorClick, 0);
    } else {
      colorClick = getTextColors().getDefaultColor();
    }

    // Mutating before the first filter keeps the tint off drawable state shared with other views.
    // applyColor must run here because onTouchEvent uses both animators without a null check.
    getBackground().mutate();
    applyColor();
    a.recycle();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (isClickable()) {
      int action = event.getActionMasked();
      switch (action) {
        case MotionEvent.ACTION_DOWN: {
          down = true;
          // Fades from the normal toward the pressed colors over 80 ms.
          bgColorAnimation.start();
          colorAnimation.start();
          break;
        }
        case MotionEvent.ACTION_UP: {
          down = false;
          // reverse() runs back from wherever the fade stands, so even a quick tap ends on the
          // normal colors.
          bgColorAnimation.reverse();
          colorAnimation.reverse();
          break;
        }
        case MotionEvent.ACTION_CANCEL: {
          down = false;
          bgColorAnimation.cancel();
          colorAnimation.cancel();
          // down is false by now, so this snaps background and text straight back to the normal
          // colors.
          applyColor();
          break;
        }
      }
    } else {
      down = false;
      applyColor();
    }
    return super.onTouchEvent(event);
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
    if (down) {
      getBackground().setColorFilter(bgColorClick, PorterDuff.Mode.MULTIPLY);
    } else {
      getBackground().setColorFilter(bgColorNormal, PorterDuff.Mode.MULTIPLY);
    }

    if (bgColorAnimation != null) {
      // Cancelling stops a running fade without a further update, so the static filter set just
      // above stays in place.
      bgColorAnimation.cancel();
    } else {
      bgColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), bgColorNormal, bgColorClick);
      bgColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
          getBackground().setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
        }
      });
      bgColorAnimation.setDuration(80L);
    }
    // Refreshing the endpoints lets colors passed to the setters take effect on the next press.
    bgColorAnimation.setIntValues(bgColorNormal, bgColorClick);

    if (down) {
      setTextColor(colorClick);
    } else {
      setTextColor(colorNormal);
    }
    if (colorAnimation != null) {
      colorAnimation.cancel();
    } else {
      // These starting endpoints are replaced below by setIntValues with the text colors.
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

}
