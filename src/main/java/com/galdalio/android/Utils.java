/*
 * Static helpers for the screens that fetch JSON: a connectivity check handed on to TourActivity,
 * opening a URL's stream, and the API key.
 */
package com.galdalio.android;

import android.content.Context;

import com.galdalio.android.tour.TourActivity;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Network helpers shared by the screens that read the fan site's JSON API.
 */
public class Utils {

	// The API key that every request carries after "&key=".
	private static final String API_KEY = "android";

	public static boolean haveInternet(Context ctx) {
		return TourActivity.haveInternet(ctx);
	}

	/**
	 * Opens an HTTP GET of the url. An HTTP error status throws, as does a failed connection.
	 */
	public static InputStream getJSONData(String url) throws IOException {
		// The caller owns the returned stream and must close it once the JSON has been read.
		return new URL(url).openStream();
	}

	public static String getApiKey() {
		return API_KEY;
	}
}
