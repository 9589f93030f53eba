/*
 * Supplies full-width tour pages to a ViewPager, inflating a fresh view for each position from its
 * TourModel. Each page shows the tour's background image, with overlay images chosen by the tour's
 * type. Pages are created and removed directly in the container. No page state is saved or
 * restored.
 */
package de.pelmenix.app.adapters;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.TourModel;

import java.util.List;

public class TourPagerAdapter extends PagerAdapter {

    private final Context context;
    private final int layoutResourceId;
    private final List<TourModel> data;

    public TourPagerAdapter(Context context, int layoutResourceId, List<TourModel> data) {
        this.layoutResourceId = layoutResourceId;
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public float getPageWidth(int position) {
        // 1.0 makes each page fill the pager's width.
        return 1.0f;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // No view reuse happens here: every call inflates a new row, which instantiateItem adds to
        // the container and destroyItem removes again.
        View row = inflater.inflate(layoutResourceId, null);

        TourModel tour = data.get(position);

        ImageView bg = ((ImageView) row.findViewById(R.id.bg));
        ImageView img2 = ((ImageView) row.findViewById(R.id.img2));
        ImageView img3 = ((ImageView) row.findViewById(R.id.img3));
        ImageView img4 = ((ImageView) row.findViewById(R.id.img4));
        ImageView img5 = ((ImageView) row.findViewById(R.id.img5));
        ImageView img6 = ((ImageView) row.findViewById(R.id.img6));

        final ImageView imgt1 = ((ImageView) row.findViewById(R.id.imgt1));
        final ImageView imgt2 = ((ImageView) row.findViewById(R.id.imgt2));

        bg.setImageResource(tour.bgImage);
        // Every overlay is cleared first, so only the images set in the type switch below are
        // shown. A type other than 2 or 3 shows the background alone.
        img2.setImageDrawable(null);
        img3.setImageDrawable(null);
        img4.setImageDrawable(null);
        img5.setImageDrawable(null);
        img6.setImageDrawable(null);
        imgt1.setImageDrawable(null);
        imgt2.setImageDrawable(null);

        switch(tour.type) {
            case 2:
                img2.setImageResource(R.drawable.image_5_1_app_tour_text);
                img3.setImageResource(R.drawable.image_5_1_app_tour_icon);
                break;
            case 3:
                imgt1.setImageResource(R.drawable.image_7_app_tour_facebook_icon);
                // The icons start at scale zero, hidden, so that the animators can pop them in.
                imgt1.setScaleX(0.0f);
                imgt1.setScaleY(0.0f);

                imgt2.setImageResource(R.drawable.image_7_app_tour_pinterest_icon);
                imgt2.setScaleX(0.0f);
                imgt2.setScaleY(0.0f);

                // Animates imgt1's scale from 0 to 1 over 250 ms after a 1000 ms delay.
                // OvershootInterpolator lets the scale pass 1 briefly before settling, which gives
                // the pop.
                ValueAnimator animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        imgt1.setScaleX(value);
                        imgt1.setScaleY(value);
                    }
                });
                animator.setDuration(250);
                animator.setStartDelay(1000);
                animator.setInterpolator(new OvershootInterpolator());
                animator.start();

                // The same setup for imgt2, delayed 1100 ms, so the second icon appears 100 ms
                // after the first. The animations start when the page is created, not when it
                // becomes visible.
                animator = ValueAnimator.ofFloat(0.0f, 1.0f);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        Float value = (Float) animation.getAnimatedValue();
                        imgt2.setScaleX(value);
                        imgt2.setScaleY(value);
                    }
                });
                animator.setDuration(250);
                animator.setStartDelay(1100);
                animator.setInterpolator(new OvershootInterpolator());
                animator.start();

                break;
        }

        // instantiateItem returns the inflated row itself as the page key. isViewFromObject and
        // destroyItem rely on this identity.
        collection.addView(row, 0);

        return row;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // True only for the exact view that instantiateItem returned.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Returning null means the pager keeps no adapter state across recreation, which is why
        // restoreState is left empty.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
