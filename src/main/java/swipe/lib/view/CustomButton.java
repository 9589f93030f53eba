package swipe.lib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button that takes its font from assets/fonts when the layout names a file in customFont;
 * without one, or when the file can't be loaded, it keeps the default font.
 */
public class CustomButton extends Button {

  public CustomButton(Context context, AttributeSet attrs) {
    super(context, attrs);
    CustomTextView.setCustomFont(this, context, attrs);
  }

  public CustomButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    CustomTextView.setCustomFont(this, context, attrs);
  }
}
