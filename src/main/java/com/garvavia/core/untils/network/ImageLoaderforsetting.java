/*
 * Adds nothing to ImageLoader, so it shares that class's static cache, thread pool and view map.
 */
package com.garvavia.core.untils.network;

import android.content.Context;

public class ImageLoaderforsetting extends ImageLoader {
	public ImageLoaderforsetting(Context context) {
		super(context);
	}
}
