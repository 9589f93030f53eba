/*
 * Checks the settings pages shown in a WebView: each one loads an existing asset, and the privacy
 * page's WebViewClient keeps the tracking switch in step with the model and hands mailto links to
 * a chooser. The client is driven directly through Robolectric's ShadowWebView, with no real page
 * loading.
 */
package de.pelmenix.app;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.fendaren.vital.tipps.R;
import de.pelmenix.app.model.NavigationPage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 14: the web pages load their assets; the tracking switch link; mailto links open a chooser. */
public class WebPagesTest extends AppTestBase {

	private WebView webView() {
		return (WebView) content().findViewById(R.id.webview);
	}

	@Test
	public void eachPageLoadsItsAsset() throws Exception {
		storeTips();
		start();
		List<String> shown = new ArrayList<String>();
		for (NavigationPage page : Arrays.asList(NavigationPage.SETTINGS_FAQ, NavigationPage.SETTINGS_NUTZUNGSBEDINGUNGEN,
				NavigationPage.SETTINGS_DATENSCHUTZ, NavigationPage.SETTINGS_IMPRESSUM)) {
			navigate(page);
			String url = shadowOf(webView()).getLastLoadedUrl();
			// Stripping the asset prefix and opening the file proves it exists; open throws
			// IOException otherwise, which fails the test.
			app.getAssets().open(url.substring("file:///android_asset/".length())).close();
			shown.add(url);
		}
		assertEquals(Arrays.asList("file:///android_asset/faq.html", "file:///android_asset/tos.html",
				"file:///android_asset/privacy.html", "file:///android_asset/imprint.html"), shown);
	}

	@Test
	public void privacyLinksSwitchTrackingAndOpenMail() throws Exception {
		storeTips();
		start();
		navigate(NavigationPage.SETTINGS_DATENSCHUTZ);
		assertEquals("Datenschutz", texts(content()).get(0));
		WebView web = webView();
		ShadowWebView shadow = shadowOf(web);
		WebViewClient client = shadow.getWebViewClient();
		client.onPageFinished(web, "file:///android_asset/privacy.html");
		// At every step the injected script gets the negation of isTrackingEnabled(): false while
		// tracking is on, true after it is switched off.
		assertEquals("javascript:toggleTrackingOn(false)", shadow.getLastLoadedUrl());

		// The selector link is consumed (true) and flips tracking each time, so two calls restore
		// the first state.
		assertTrue(client.shouldOverrideUrlLoading(web, "selector://analyticsToggle"));
		assertFalse(model.isTrackingEnabled());
		assertEquals("javascript:toggleTrackingOn(true)", shadow.getLastLoadedUrl());
		assertTrue(client.shouldOverrideUrlLoading(web, "selector://analyticsToggle"));
		assertTrue(model.isTrackingEnabled());
		assertEquals("javascript:toggleTrackingOn(false)", shadow.getLastLoadedUrl());

		assertTrue(client.shouldOverrideUrlLoading(web, "mailto:datenschutz@example.org"));
		// The mail link starts a titled chooser wrapping an ACTION_VIEW intent with the same
		// mailto URI.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("E-Mail senden", chooser.getStringExtra(Intent.EXTRA_TITLE));
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_VIEW, mail.getAction());
		assertEquals("mailto:datenschutz@example.org", mail.getDataString());

		// Any other link is not consumed, so the WebView loads it itself.
		assertFalse(client.shouldOverrideUrlLoading(web, "http://example.org/"));
	}
}
