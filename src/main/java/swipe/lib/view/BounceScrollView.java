package swipe.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView whose content can be dragged a little past either end. ScrollView itself springs
 * it back when the finger lifts or a fling ends.
 */
public class BounceScrollView extends ScrollView {

  private static final int MAX_OVERSCROLL_DP = 60;

  private int maxOverscroll;

  public BounceScrollView(Context context, AttributeSet attrs) {
    super(context, attrs);
    maxOverscroll = (int) (MAX_OVERSCROLL_DP * context.getResources().getDisplayMetrics().density);
  }

  @Override
  protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
      int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY,
      boolean isTouchEvent) {
    return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
        maxOverScrollX, maxOverscroll, isTouchEvent);
  }
}
