/*
 * Shows a web page and links it to the app's tracking setting. The page title and address come
 * from the title and url arguments. Links with the selector scheme run app commands, and mailto
 * links open an e-mail chooser. After each page load, the page script is told the current tracking
 * state.
 */
package de.pelmenix.app.fragments;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.AppModel;

import roboguice.util.Ln;

public class WebViewFragment extends BaseFragment {
    AppModel model = AppModel.instance();

    private WebView webview;

    @Override
    public int getContentLayout() {
        return R.layout.fragment_webview;
    }

    @Override
    public int getHeaderLayout() {
        return R.layout.actionbar_just_headline;
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreatePage(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        actionbarTitle.setText(getArguments().getString("title"));
        webview = (WebView) container.findViewById(R.id.webview);
        webview.getSettings().setJavaScriptEnabled(true);

        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the app has handled the URL, so the page
                // does not load it.
                boolean handled = false;

                if (url.startsWith("selector://")) {
                    // Every selector URL is consumed, even one with an unknown command.
                    String command = url.substring("selector://".length());
                    Ln.d("webview called: " + command);
                    if (command.equals("analyticsToggle")) {
                        model.setTrackingEnabled(!model.isTrackingEnabled());
                        // Passes the inverse of the enabled flag to the page's toggleTrackingOn,
                        // the same as onPageFinished; if tracking has just been turned off, the
                        // call sends true.
                        webview.loadUrl("javascript:toggleTrackingOn(" + (!model.isTrackingEnabled()) + ")");
                    }
                    handled = true;
                } else if (url.startsWith("mailto:")) {
                    String address = url.substring("mailto:".length());
                    Ln.d("webview mailto: " + address);
                    handled = true;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The address is turned back into a mailto URI for the e-mail chooser.
                    intent.setData(Uri.parse("mailto:" + address));
                    startActivity(Intent.createChooser(intent, "E-Mail senden"));
                } else {
                    handled = super.shouldOverrideUrlLoading(view, url);
                }
                return handled;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Ln.d("page finished");
                // Runs after every load, so the page's toggle matches the stored setting.
                webview.loadUrl("javascript:toggleTrackingOn(" + (!model.isTrackingEnabled()) + ")");
            }
        });
        webview.loadUrl(getArguments().getString("url"));
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
