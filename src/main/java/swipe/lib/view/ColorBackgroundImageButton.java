/*
 * Gives an image button the same press tint as the text button, multiplying both the background
 * and the image drawable by a normal or a pressed color. The image half is optional: applyColor
 * builds its animator only while an image is set and drops it otherwise, so every use of
 * colorAnimation is null-checked. Replacing the image through setImageResource or setImageDrawable
 * clears the press state and reruns applyColor, so the new image is mutated and tinted. Presses
 * react only while the view is both clickable and enabled.
 */
package swipe.lib.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

import de.fendaren.vital.tipps.R;

public class ColorBackgroundImageButton extends ImageButton {

  private int bgColorClick, bgColorNormal;
  private int colorClick, colorNormal;
  private ValueAnimator bgColorAnimation;
  private ValueAnimator colorAnimation;
  private boolean down;

  public ColorBackgroundImageButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    setColors(context, attrs);
  }

  public ColorBackgroundImageButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    setColors(context, attrs);
  }

  private void setColors(Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorBackgroundButton);

    bgColorNormal = a.getColor(R.styleable.ColorBackgroundButton_bgColorNormal, 0xffffffff);
    bgColorClick = a.getColor(R.styleable.ColorBackgroundButton_bgColorClick, 0xffffffff);
    // Image colors default to white, which under MULTIPLY leaves the image unchanged when no
    // attribute is given.
    colorNormal = a.getColor(R.styleable.ColorBackgroundButton_colorNormal, 0xffffffff);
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
    // A disabled or non-clickable button falls through to the else branch and shows its normal
    // colors.
    if (isClickable() && isEnabled()) {
      int action = event.getActionMasked();
      switch (action) {
        case MotionEvent.ACTION_DOWN: {
          down = true;
          // bgColorAnimation exists here because applyColor ran in the constructor.
          bgColorAnimation.start();
          if (colorAnimation != null) {
            colorAnimation.start();
          }
          break;
        }
        case MotionEvent.ACTION_UP: {
          down = false;
          // Runs the fades back from their current point, ending on the normal colors.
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
          // With down cleared, this resets background and image to their normal filters at once.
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
    // The parent constructor and new images reach here unmutated; mutate() keeps the filters off
    // drawable state shared with other views.
    getBackground().mutate();
    if (down) {
      getBackground().setColorFilter(bgColorClick, PorterDuff.Mode.MULTIPLY);
    } else {
      getBackground().setColorFilter(bgColorNormal, PorterDuff.Mode.MULTIPLY);
    }

    if (bgColorAnimation != null) {
      // Cancelling skips any further update, so the filter just set stays.
      bgColorAnimation.cancel();
    } else {
      bgColorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), bgColorNormal, bgColorClick);
      bgColorAnimation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animator) {
          getBackground().setColorFilter((Integer) animator.getAnimatedValue(), PorterDuff.Mode.MULTIPLY);
        }
      });
      // Each fade takes 100 ms.
      bgColorAnimation.setDuration(100L);
    }
    bgColorAnimation.setIntValues(bgColorNormal, bgColorClick);

    if (getDrawable() != null) {
      getDrawable().mutate();
      if (down) {
        getDrawable().setColorFilter(colorClick, PorterDuff.Mode.MULTIPLY);
      } else {
        getDrawable().setColorFilter(colorNormal, PorterDuff.Mode.MULTIPLY);
      }
      if (colorAnimation != null) {
        colorAnimation.cancel();
      } else {
        // The endpoints given here are replaced right below by setIntValues with the image colors.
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
      // Dropping the animator means a later image gets a fresh one; until then touch handling
      // fades only the background.
      colorAnimation = null;
    }
  }

  @Override
  public void setImageResource(int resId) {
    super.setImageResource(resId);
    // Clearing down first makes the new image start in its normal tint.
    down = false;
    applyColor();
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    down = false;
    applyColor();
  }
}
