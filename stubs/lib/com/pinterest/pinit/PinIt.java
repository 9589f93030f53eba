/*
 * Stand-in for the Pinterest SDK's com.pinterest.pinit.PinIt, which no registry serves. Written
 * from MainActivity's calls: doPinIt logs the pin (url, image, description and the partner id) in
 * place of handing it to the Pinterest app.
 */
package com.pinterest.pinit;

import android.content.Context;
import android.util.Log;

public class PinIt {

	private static final String TAG = "PinIt";

	private static String partnerId;

	private String imageUrl;
	private String url;
	private String description;

	public static void setPartnerId(String id) {
		partnerId = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void doPinIt(Context context) {
		Log.i(TAG, "pin from " + context.getPackageName() + " (partner " + partnerId + "): url=" + url
				+ ", image=" + imageUrl + ", description=" + description);
	}
}
