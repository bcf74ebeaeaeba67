/*
 * Adds nothing to network.ImageLoader, so it shares that class's static cache, thread pool and
 * view map.
 */
package com.garvavia.core.untils;

import android.content.Context;

public class ImageLoaderfortalk extends com.garvavia.core.untils.network.ImageLoader {
	public ImageLoaderfortalk(Context context) {
		super(context);
	}
}
