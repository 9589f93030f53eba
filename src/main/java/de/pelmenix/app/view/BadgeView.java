/*
 * Shows a badge built from three stacked images whose look follows a style resource and a scroll
 * position. setStyle fills the images from a typed-array resource, or from fixed lock images when
 * the badge is inactive, and tints the bottom image by multiplying it with a color. setPercent
 * maps a signed position to alpha, scale and rotation, so the badge is fully shown at 0 and faded
 * and shrunk toward ±1. fadeIn and fadeOut animate only the top image's alpha, which setPercent
 * also writes, so whichever of them runs last decides that alpha.
 */
package de.pelmenix.app.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import de.fendaren.vital.tipps.R;

public class BadgeView extends FrameLayout
{
    /**
     * FrameLayout draws children in the order they are added, so layer1 is the bottom image and
     * layer3 is drawn on top.
     */
    private ImageView layer1;
    private ImageView layer2;
    private ImageView layer3;
    private int color;
    /**
     * Drawables are kept so setStyle can tint the one it just assigned to layer1.
     */
    private Drawable layer1drawable;
    private Drawable layer2drawable;
    private Drawable layer3drawable;
    private boolean active;
    /**
     * Shared by fadeIn and fadeOut, so reverse() plays back from wherever start() left off.
     */
    private ValueAnimator layer3Animator;

    /**
     * Each constructor calls init, so the three layers and the animator exist before setStyle or
     * setPercent can be called.
     */
    public BadgeView(final Context context)
    {
        super(context);
        init(context);
    }

    public BadgeView(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
        init(context);
    }

    public BadgeView(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(final Context context)
    {
        layer1 = new ImageView(context);
        layer1.setAdjustViewBounds(true);
        addView(layer1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layer2 = new ImageView(context);
        layer2.setAdjustViewBounds(true);
        addView(layer2, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        layer3 = new ImageView(context);
        layer3.setAdjustViewBounds(true);
        addView(layer3, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // Drives layer3's alpha from 0 to 1 over 300 ms after a 300 ms start delay.
        layer3Animator = ValueAnimator.ofFloat(0f, 1f);
        layer3Animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(final ValueAnimator animation)
            {
                layer3.setAlpha((Float)animation.getAnimatedValue());
            }
        });
        layer3Animator.setDuration(300);
        layer3Animator.setStartDelay(300);
    }

    /**
     * The style resource must be a typed array: entries 0 to 2 are the active layers bottom to
     * top, 3 is the inactive base, and 12 is an optional tint color. An inactive badge uses the
     * fixed dot and lock drawables for the upper layers and the InactiveColor tint.
     * getDrawable(int) and getColor(int) on Resources are deprecated, which is why warnings are
     * suppressed.
     */
    @SuppressWarnings("deprecation")
    public void setStyle(final int style, final boolean active, final boolean preview)
    {
        this.active = active;
        final TypedArray styleArray = getContext().getResources().obtainTypedArray(style);
        if (active)
        {
            layer1drawable = styleArray.getDrawable(0);
            layer1.setImageDrawable(layer1drawable);
            layer2drawable = styleArray.getDrawable(1);
            layer2.setImageDrawable(layer2drawable);
            layer3drawable = styleArray.getDrawable(2);
            layer3.setImageDrawable(layer3drawable);
        }
        else
        {
            layer1drawable = styleArray.getDrawable(3);
            layer1.setImageDrawable(layer1drawable);
            layer2drawable = getResources().getDrawable(R.drawable.level_lock_achievement_dots);
            layer2.setImageDrawable(layer2drawable);
            layer3drawable = getResources().getDrawable(R.drawable.category_lock_achievement_lock);
            layer3.setImageDrawable(layer3drawable);
        }
        if (active)
        {
            // -1 means "no tint" here; opaque white is also -1 as an ARGB int, so a white entry 12
            // clears the filter as well.
            color = -1;
            try
            {
                // Any exception while reading entry 12, such as a non-color value there, leaves
                // color at -1 and so clears the tint.
                color = styleArray.getColor(12, -1);
            }
            catch (final Exception e)
            {
            }
        }
        else
        {
            color = getResources().getColor(R.color.InactiveColor);
        }
        if (color != -1)
        {
            // mutate() gives this drawable its own state, so the filter does not tint other
            // drawables loaded from the same resource.
            layer1drawable.mutate().setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        else
        {
            layer1drawable.mutate().clearColorFilter();
        }
        // The drawables were already pulled out, so the typed array can go back to the resource
        // pool.
        styleArray.recycle();
    }

    public void fadeIn()
    {
        layer3Animator.start();
    }

    public void fadeOut()
    {
        // Plays the animation back toward 0 from its current position, fading layer3 out.
        layer3Animator.reverse();
    }

    /**
     * Example: percent 0.5 gives p 0.5, layer1 alpha 0.75, view scale 0.875, layer2 rotated 22.5°
     * and fully opaque, layer1 rotated 45°, and layer3 alpha 0.2. At 0 every layer is full size
     * and opaque.
     */
    public void setPercent(final float percent)
    {
        float p = percent;
        if (p < -1.0f)
        {
            p = -1.0f;
        }
        if (p > 1.0f)
        {
            p = 1.0f;
        }
        // Folds the clamped value so p is 1 at the center and 0 at either end.
        p = 1 - Math.abs(p);

        layer1.setAlpha(0.5f + (p * 0.5f));
        setScaleX(0.75f + p * 0.25f);
        setScaleY(0.75f + p * 0.25f);

        // Rotations use the raw argument, so they keep growing past ±1 while alpha and scale stay
        // at their limits.
        layer2.setRotation(percent * 45);

        layer1.setRotation(percent * 90);
        // layer2 reaches full opacity by p 0.5 and stays there toward the center.
        float alpha = p * 2.0f;

        if (alpha > 1.0f)
        {
            alpha = 1.0f;
        }
        layer2.setAlpha(alpha);
        layer2.setScaleX(0.8f + alpha * 0.2f);
        layer2.setScaleY(0.8f + alpha * 0.2f);

        // layer3 stays hidden until p passes 0.4 and is fully opaque from p 0.9.
        alpha = p - 0.4f;
        if (alpha < 0)
        {
            alpha = 0;
        }
        alpha *= 2;
        if (alpha > 1.0f)
        {
            alpha = 1.0f;
        }
        layer3.setAlpha(alpha);

    }

}
