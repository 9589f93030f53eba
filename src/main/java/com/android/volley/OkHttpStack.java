package com.android.volley;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HurlStack whose connections are opened by OkHttp. The client uses the default ProxySelector, so
 * the JVM's and the device's proxy settings apply.
 */
public class OkHttpStack extends HurlStack {

	private final OkUrlFactory urlFactory;

	public OkHttpStack() {
		urlFactory = new OkUrlFactory(new OkHttpClient());
	}

	@Override
	protected HttpURLConnection createConnection(URL url) throws IOException {
		return urlFactory.open(url);
	}
}
