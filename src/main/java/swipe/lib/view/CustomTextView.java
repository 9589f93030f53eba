package swipe.lib.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import de.fendaren.vital.tipps.R;

/**
 * TextView that takes its font from assets/fonts when the layout names a file in customFont;
 * without one, or when the file can't be loaded, it keeps the default font.
 */
public class CustomTextView extends TextView {

  public CustomTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setCustomFont(this, context, attrs);
  }

  /** Also serves CustomButton. */
  static void setCustomFont(TextView view, Context context, AttributeSet attrs) {
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomFont);
    String customFont = a.getString(R.styleable.CustomFont_customFont);
    if (customFont != null) {
      Typeface tf = TypefaceCache.getInstance(context).get(customFont);
      if (tf != null) {
        view.setTypeface(tf);
      }
    }
    a.recycle();
  }
}
