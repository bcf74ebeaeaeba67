/*
 * Pull-parses a local XML file into a list of DirectoryPlayBean, one per program element. Each
 * bean holds a name, an image URL and separate play URLs for 3G and Wi-Fi. The list is created at
 * the programs tag, and each bean is appended when its program end tag is reached, so order
 * follows the file.
 */
package com.garvavia.core.pullparser;

import android.util.Xml;

import com.garvavia.core.bean.DirectoryPlayBean;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * @ClassName: DirectoryParser
 * @Description:  xml解析xml将数据封装到DirectoryPlayBean中
 *
 */
public class DirectoryParser {
	private DirectoryPlayBean mPlayBean;
	private List<DirectoryPlayBean> mPlayBeans;

	/**
	 * @Title: parserXml
	 * @Description: 使用Pull解析xml
	 * @return
	 * @throws Exception
	 */
	public List<DirectoryPlayBean> parserXml(String path) throws Exception {
		InputStream is = new FileInputStream(path);
		try {
			// 获取解析器
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			// 获取事件
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("programs".equals(parser.getName())) {
						// Without a programs element this stays null and the method returns null.
						mPlayBeans = new ArrayList<DirectoryPlayBean>();
					} else if ("program".equals(parser.getName())) {
						mPlayBean = new DirectoryPlayBean();
					} else if ("name".equals(parser.getName())) {
						String name = parser.nextText();
						mPlayBean.setName(name);
					} else if ("imageurl".equals(parser.getName())) {
						String imageurl = parser.nextText();
						mPlayBean.setImageurl(imageurl);
					} else if ("android_play_3g".equals(parser.getName())) {
						// nextText leaves the parser on the matching end tag, so the next call
						// moves past it. If a program repeats this tag, only the last value is
						// kept.
						String playurl = parser.nextText();
						mPlayBean.setAndroid_play_3g(playurl);
					} else if ("android_play_wifi".equals(parser.getName())) {
						String playurlwifi = parser.nextText();
						mPlayBean.setAndroid_play_wifi(playurlwifi);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("program".equals(parser.getName())) {
						mPlayBeans.add(mPlayBean);
						mPlayBean = null;
					}
					break;
				}
				eventType = parser.next();
			}
			return mPlayBeans;
		} finally {
			// Closed in finally so the file is released even if parsing throws.
			is.close();
		}
	}
}
