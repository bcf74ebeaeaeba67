/*
 * Adds nothing to network.ImageLoader, so it shares that class's static cache, thread pool and
 * view map.
 */
package com.garvavia.core.untils;

import android.content.Context;

public class ImageLoader_foradver extends com.garvavia.core.untils.network.ImageLoader {
	public ImageLoader_foradver(Context context) {
		super(context);
	}
}
