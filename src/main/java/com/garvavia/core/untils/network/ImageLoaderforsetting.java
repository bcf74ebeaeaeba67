package com.garvavia.core.untils.network;

import android.content.Context;

/**
 * 设置页的头像：修改头像后地址不变，所以每次都重新下载
 */
public class ImageLoaderforsetting extends ImageLoader {
	public ImageLoaderforsetting(Context context) {
		super(context, false);
	}
}
