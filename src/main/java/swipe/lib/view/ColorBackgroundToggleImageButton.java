/*
 * Combines the image button's press tint with a checked flag that only shows or hides the image.
 * Touch events drive the down flag, which applyColor reads to pick the pressed or normal filters
 * for the background and the image, and two animators fade between those filters on press and
 * release. colorAnimation exists only while an image is set, so each use is null-checked.
 * setChecked leaves the tints alone: it sets the image's alpha, and isChecked reports the flag.
 */
package swipe.lib.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import de.fendaren.vital.tipps.R;

public class ColorBackgroundToggleImageButton extends ImageButton {

  private int bgColorClick, bgColorNormal;
  private int colorClick, colorNormal;
  private ValueAnimator bgColorAnimation;
  private ValueAnimator colorAnimation;
  /**
   * Set only by setChecked; applyColor does not read it, so it has no effect on the tints.
   */
  private boolean checked;
  /**
   * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL.
   */
  private boolean down;

  public ColorBackgroundToggleImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setColors(context, attrs);
  }

  public ColorBackgroundToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setColors(context, attrs);
  }

  private void setColors(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorBackgroundButton);

    bgColorNormal = a.getColor(R.styleable.ColorBackgroundButton_bgColorNormal, 0xffffffff);
    bgColorClick = a.getColor(R.styleable.ColorBackgroundButton_bgColorClick, 0xffffffff);
    colorNormal = a.getColor(R.styleable.ColorBackgroundButton_colorNormal, 0xffffffff);
    // White defaults leave the image unchanged under MULTIPLY when no attribute is given.
    colorClick = a.getColor(R.styleable.ColorBackgroundButton_colorClick, 0xffffffff);

    getBackground().mutate();
    // An image may also be set later from code.
    if (getDrawable() != null) {
      getDrawable().mutate();
    }
    applyColor();
    a.recycle();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only clickability gates the press tint here; a non-clickable view drops to its normal
    // colors.
    if (isClickable()) {
      int action = event.getActionMasked();
      switch (action) {
        case MotionEvent.ACTION_DOWN: {
          down = true;
          // bgColorAnimation exists because applyColor ran in the constructor.
          bgColorAnimation.start();
          if (colorAnimation != null) {
            colorAnimation.start();
          }
          break;
        }
        case MotionEvent.ACTION_UP: {
          down = false;
          // Fades run back from their current point and end on the normal colors.
          bgColorAnimation.reverse();
          if (colorAnimation != null) {
            colorAnimation.reverse();
          }
          break;
        }
        case MotionEvent.ACTION_CANCEL: {
          down = false;
          bgColorAnimation.cancel();
          if (colorAnimation != null) {
            colorAnimation.cancel();
          }
          // down is now false, so this restores the normal filters at once.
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
      bgColorAnimation.cancel();
    } else {
      bgColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), bgColorNormal, bgColorClick);
      bgColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
          getBackground().setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
        }
      });
      bgColorAnimation.setDuration(100L);
    }
    bgColorAnimation.setIntValues(bgColorNormal, bgColorClick);

    // Without an image only the background is tinted, and the image animator is dropped.
    if (getDrawable() != null) {
      if (down) {
        getDrawable().setColorFilter(colorClick, PorterDuff.Mode.MULTIPLY);
      } else {
        getDrawable().setColorFilter(colorNormal, PorterDuff.Mode.MULTIPLY);
      }
      if (colorAnimation != null) {
        colorAnimation.cancel();
      } else {
        // The endpoints given here are replaced below by setIntValues with the image colors.
        colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), bgColorNormal, bgColorClick);
        colorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
          @Override
          public void onAnimationUpdate(ValueAnimator animator) {
            getDrawable().setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
          }
        });
        colorAnimation.setDuration(100L);
      }
      colorAnimation.setIntValues(colorNormal, colorClick);
    } else {
      colorAnimation = null;
    }
  }

  public void setChecked(boolean checked) {
    this.checked = checked;
    // Alpha 0 hides the image but keeps the background. Without an image only the state changes.
    if (getDrawable() != null)
      getDrawable().setAlpha(checked ? 255 : 0);
  }

  public boolean isChecked() {
    return checked;
  }

}
