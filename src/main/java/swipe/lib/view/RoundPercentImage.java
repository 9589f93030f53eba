/*
 * Draws an image masked by a pie-shaped sector so that only the share given by percent stays
 * visible. onDraw paints a white sector over the hidden share into one offscreen layer, then draws
 * the image into a second layer. The two layers are merged with SRC_OUT, so image pixels survive
 * only where the sector is absent, and the sector itself never shows. setPercent clamps the share
 * to the range 0 to 1 and redraws.
 */
package swipe.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RoundPercentImage extends ImageView {

  private Paint paint;
  private Paint sectorPaint;
  private RectF rect;
  private RectF layerBounds;
  /**
   * Angle 0 is three o'clock, so -92 starts the sector two degrees counterclockwise of twelve
   * o'clock.
   */
  private float startAngle = -92;
  private float percent = 0.f;

  public RoundPercentImage(Context context) {
    super(context);
    init();
  }

  public RoundPercentImage(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public RoundPercentImage(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    paint.setColor(0xffffffff);
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

    sectorPaint = new Paint();
    sectorPaint.setColor(0xffffffff);

    // The view has no size yet during construction, so right and bottom stay 0 until onDraw fills
    // them in.
    rect = new RectF(-3, -3, getWidth(), getHeight());
    layerBounds = new RectF(0, 0, getWidth(), getHeight());
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
  }

  @Override
  protected void onDraw(Canvas canvas) {
    // The oval spans -3 to width+6 and overshoots the view edges.
    layerBounds.right = getWidth();
    layerBounds.bottom = getHeight();
    rect.right = getWidth() + 6;
    rect.bottom = getHeight() + 6;
    canvas.saveLayer(layerBounds, null, Canvas.ALL_SAVE_FLAG);
    // A negative sweep runs counterclockwise. Percent 0.25 sweeps -270 degrees and hides three
    // quarters; percent 1 sweeps 0 and hides nothing.
    canvas.drawArc(rect, startAngle, -(1.f - percent) * 360.f, true, sectorPaint);
    // When this layer is restored, SRC_OUT keeps image pixels only where the first layer is empty
    // and clears the sector's pixels.
    canvas.saveLayer(layerBounds, paint, Canvas.ALL_SAVE_FLAG);
    super.onDraw(canvas);
    // The first restore merges the image into the sector layer; the second draws the masked result
    // onto the view.
    canvas.restore();
    canvas.restore();
  }

  public float getPercent() {
    return percent;
  }

  public void setPercent(float percent) {
    // Out-of-range values are clamped; for example 1.5 becomes 1 and the whole image shows.
    if (percent > 1.f) {
      this.percent = 1.f;
    } else if (percent < 0.f) {
      this.percent = 0.f;
    } else {
      this.percent = percent;
    }
    invalidate();
  }

}
