/*
 * Pages through every badge as swipeable cards and shows the headline, the text and a highlighted
 * category icon for the selected badge. onCreatePage builds the badge list with a placeholder at
 * index 0 and wires four icons that each jump to one fixed badge. onActivityCreated sizes the
 * pager, builds the adapter and selects either the badge named in the "to" argument or index 1.
 * Every selection passes through onPageSelected into updatePage, which sets currentAchievement for
 * the action bar's share button.
 */
package de.pelmenix.app.fragments;

import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.adapters.BadgePagerAdapter;
import de.pelmenix.app.model.AchievementEnum;
import de.pelmenix.app.model.AppModel;
import de.pelmenix.app.signals.ShareEvent;
import de.pelmenix.app.view.BadgeView;

import java.util.ArrayList;
import java.util.List;

import roboguice.util.Ln;

import swipe.lib.view.CustomTextView;

public class AchievementsAllFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

    private List<AchievementEnum> badges;
    private ViewPager pager;
    private BadgePagerAdapter adapter;
    private CustomTextView headline;
    private CustomTextView text;
    private ImageView icon1;
    private ImageView icon2;
    private ImageView icon3;
    private ImageView icon4;
    /**
     * Badge last shown by updatePage; the share button reads it.
     */
    private AchievementEnum currentAchievement;
    /**
     * Badge requested through the "to" argument. It is consumed once in onActivityCreated and then
     * reset to null.
     */
    private AchievementEnum to;

    AppModel model = AppModel.instance();

    @Override
    public int getContentLayout() {
        return R.layout.fragment_achievements_all;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.actionbar_detail;
    }

    @Override
    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionbarTitle.setText(R.string.achievements_all_title);
        actionbarLeftButton.setVisibility(View.GONE);
        // The right button shares the current badge. updatePage dims the button to 0.3 alpha when
        // the badge is not earned, and the click then does nothing.
        actionbarRightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (currentAchievement != null && model.hasAchievement(currentAchievement)) {
                    TypedArray style = getResources().obtainTypedArray(currentAchievement.getStyle());
                    // Same lookup as the dialog: index 4 of the style array, with 0 meaning the
                    // entry is absent.
                    int res = style.getResourceId(4, 0);
                    style.recycle();
                    if (res == 0)
                        Ln.e("RES WAS NOT PRESENT, NOT SHARING");
                    else
                    model.share.send(new ShareEvent.Builder().setMessage("Ich habe Tipps mit der Vital Tipps App gemeistert und dafür diese Belohnung erhalten. iOS: http://share.example/ios Android: http://share.example/android")
                    .setPictureResource(res)
                    .setPinterest(false)
                    .setTracking("Belohnung " + currentAchievement.name())
                    .build());
                }
            }
        });

        pager = (ViewPager) container.findViewById(R.id.pager);
        pager.setOnPageChangeListener(this);
        // Copied into a new list so that inserting the placeholder does not touch the model's
        // list. Because of the placeholder, every pager index is one higher than the badge's index
        // in model.getBadges().
        badges = new ArrayList<AchievementEnum>(model.getBadges());
        // placeholder first page, the pager snaps back to page 1 when it is selected
        badges.add(0, AchievementEnum.FAKE);

        icon1 = (ImageView) container.findViewById(R.id.icon1);
        icon1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // setCurrentItem does not notify listeners when the pager is already on that page,
                // so onPageSelected is called directly to refresh the text in every case.
                int position = badges.indexOf(AchievementEnum.Level3);
                pager.setCurrentItem(position);
                onPageSelected(position);
            }
        });
        icon2 = (ImageView) container.findViewById(R.id.icon2);
        icon2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = badges.indexOf(AchievementEnum.Point200);
                pager.setCurrentItem(position);
                onPageSelected(position);
            }
        });
        icon3 = (ImageView) container.findViewById(R.id.icon3);
        icon3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = badges.indexOf(AchievementEnum.CategoryBody5);
                pager.setCurrentItem(position);
                onPageSelected(position);
            }
        });
        icon4 = (ImageView) container.findViewById(R.id.icon4);
        icon4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int position = badges.indexOf(AchievementEnum.SpecialGuiltyPleasure);
                pager.setCurrentItem(position);
                onPageSelected(position);
            }
        });


        // mutate gives each icon its own drawable state, so the multiply tint and the later alpha
        // changes in updatePage do not carry over to other users of the same drawable.
        icon1.getBackground().mutate().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
        icon2.getBackground().mutate().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
        icon3.getBackground().mutate().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
        icon4.getBackground().mutate().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);

        headline = (CustomTextView) container.findViewById(R.id.headline);
        text = (CustomTextView) container.findViewById(R.id.text);

        // The argument holds an enum constant's name, as written by AchievementsFragment; valueOf
        // throws IllegalArgumentException for any other string.
        if (getArguments() != null && getArguments().containsKey("to")) {
            to = AchievementEnum.valueOf(getArguments().getString("to"));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Keeps three pages on each side alive, since the negative page margin brings neighbouring
        // pages close to the visible one.
        pager.setOffscreenPageLimit(3);

        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        int screenWidth = metrics.widthPixels;
        // Example: on a 1080 px wide screen the margin is 540, the pager width becomes 2160 and
        // the page margin is -540.
        int margin = (int) (screenWidth * 0.5f);

        adapter = new BadgePagerAdapter(getActivity(), R.layout.badge, badges);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pager.getLayoutParams();
        // The pager's existing layout params are changed in place to twice the screen width.
        lp.width = screenWidth + screenWidth;
        pager.setPageMargin(-margin);

        pager.setPageTransformer(false, new ViewPager.PageTransformer() {

            @Override
            public void transformPage(View page, float position) {
                // Only pages within one page width of the center are transformed; pages farther
                // out keep whatever percent they last had.
                if (position > 1f || position < -1f) {
                    return;
                }
                BadgeView bg = (BadgeView) page.findViewById(R.id.bg);
                if (bg != null) {
                    // Doubling maps position -1 to 1 onto a percent of -2 to 2; for example,
                    // position 0.5 gives 1.
                    bg.setPercent(2f * position);
                }
            }
        });
        pager.setAdapter(adapter);
        if (to != null) {
            int pos = badges.indexOf(to);
            // Cleared after use; onCreatePage sets it again from the arguments when the view is
            // rebuilt.
            to = null;
            pager.setCurrentItem(pos);
            onPageSelected(pos);
        }
        else {
            // Index 1 is the first real badge, which skips the placeholder.
            pager.setCurrentItem(1);
            onPageSelected(1);
        }
    }


    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pos) {
        // The placeholder is never shown. Moving to page 1 makes the pager call onPageSelected(1),
        // which then updates the page.
        if (pos == 0)
            pager.setCurrentItem(1, true);
        else {
            updatePage(badges.get(pos));
        }
    }

    private void updatePage(AchievementEnum achievement) {
        currentAchievement = achievement;
        actionbarRightButton.setAlpha(model.hasAchievement(achievement) ? 1f : 0.3f);
        Ln.d("UPDATE " + achievement);
        TypedArray style = getResources().obtainTypedArray(achievement.getStyle());
        // Headline and body text come from indices 7 and 8 of the badge's style array.
        headline.setText(style.getString(7));
        text.setText(style.getString(8));
        style.recycle();

        // Categories 0 to 3 map to icon1 to icon4. Only the matching icon's background is fully
        // opaque and the rest are fully transparent, so a category outside 0 to 3 hides all four.
        icon1.getBackground().setAlpha(achievement.getCat() == 0 ? 255 : 0);
        icon2.getBackground().setAlpha(achievement.getCat() == 1 ? 255 : 0);
        icon3.getBackground().setAlpha(achievement.getCat() == 2 ? 255 : 0);
        icon4.getBackground().setAlpha(achievement.getCat() == 3 ? 255 : 0);

    }

}
