package com.w3i.offerwall.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.w3i.common.Log;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the SDK's images from the application's assets.
 */
public class ImageService {

	/**
	 * Answers null when the asset cannot be read.
	 */
	public Drawable getDrawableImage(Context context, String file) {
		try {
			InputStream in = context.getAssets().open(file);
			// The inner finally closes the stream whether decoding succeeds or throws; an
			// IOException from close also ends in the catch below.
			try {
				return Drawable.createFromStream(in, file);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			Log.e("ImageService: could not load " + file, e);
			return null;
		}
	}
}
