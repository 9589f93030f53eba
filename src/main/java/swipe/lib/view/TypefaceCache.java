/*
 * Keeps one lazily created cache of typefaces loaded from the app's fonts asset folder, keyed by
 * file name. getInstance binds the cache to the application context and empties it whenever that
 * context changes. get loads a font on its first request and reuses it afterwards.
 */
package swipe.lib.view;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
  private static TypefaceCache instance;

  private Context context;
  private Map<String, Typeface> cache = new HashMap<String, Typeface>();

  public static TypefaceCache getInstance(Context context) {
    if (instance == null) {
      instance = new TypefaceCache();
    }
    instance.setContext(context.getApplicationContext());
    return instance;
  }

  private void setContext(Context context) {
    // A different context empties the cache, so typefaces are reloaded from the new context's
    // assets.
    if (this.context != context) {
      this.context = context;
      cache.clear();
    }
  }

  public Typeface get(String customFont) {
    Typeface tf;
    if (cache.containsKey(customFont)) {
      tf = cache.get(customFont);
    } else {
        try {
            tf = Typeface.createFromAsset(context.getAssets(), "fonts/" + customFont);
            cache.put(customFont, tf);
        } catch (Exception e) {
            Log.e("CustomFontTextView", "Error to get typeface: " + e.getMessage());
            tf = null;
        }
    }
    return tf;
  }
}
