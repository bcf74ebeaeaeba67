/*
 * Parses a search-result XML stream into DetailBean items, one per program element, using the same
 * tags and build-then-append steps as the file-based detail parser. It reads a stream handed in by
 * the caller and does not close it, so the caller keeps ownership. The id, name and pubtime values
 * are also printed to standard output as they are read.
 */
package com.garvavia.core.pullparser;

import android.util.Xml;

import com.garvavia.core.bean.DetailBean;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 类说明：根据关键字搜索返回的结果解析xml
 */
public class SeracherCiTParse {

	/**
	 * Set at the programs tag; null is returned if the stream has none.
	 */
	private List<DetailBean> list;
	private DetailBean contentBean;
	private ArrayList<String> pic_url;
	public static String num = null;

	public List<DetailBean> parserXml(InputStream is) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(is, "UTF-8");
		// The loop runs until END_DOCUMENT. A malformed stream makes next or nextText throw, and
		// the exception passes straight to the caller.
		int eventType = parser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				if ("programs".equals(parser.getName())) {
					list = new ArrayList<DetailBean>();
				} else if ("program".equals(parser.getName())) {
					contentBean = new DetailBean();
					// A new picture list for each program, so beans never share one.
					pic_url = new ArrayList<String>();
				} else if ("id".equals(parser.getName())) {
					String id = parser.nextText();
					System.out.println("id" + id);
					contentBean.setId(id);
				} else if ("name".equals(parser.getName())) {
					String name = parser.nextText();
					System.out.println("name" + name);
					contentBean.setName(name);
				} else if ("pic_url".equals(parser.getName())) {
					String imageurl = parser.nextText();
					pic_url.add(imageurl);
				} else if ("play_url".equals(parser.getName())) {
					String playurls = parser.nextText();
					contentBean.setPlayurls(playurls);
				} else if ("pubtime".equals(parser.getName())) {
					String pubtime = parser.nextText();
					System.out.println("pubtime" + pubtime);
					contentBean.setPubtime(pubtime);
				} else if ("comment_url".equals(parser.getName())) {
					String comment_url = parser.nextText();
					contentBean.setComment_url(comment_url);
				} else if ("content".equals(parser.getName())) {
					String content = parser.nextText();
					contentBean.setContent(content);
				} else if ("director".equals(parser.getName())) {
					String director = parser.nextText();
					contentBean.setDirector(director);
				} else if ("description".equals(parser.getName())) {
					String description = parser.nextText();
					contentBean.setDescription(description);
				} else if ("click_url".equals(parser.getName())) {
					String click_url = parser.nextText();
					contentBean.setClick_url(click_url);
				}
				break;
			case XmlPullParser.END_TAG:
				if ("program".equals(parser.getName())) {
					// Pictures are attached only here, so a program with no pic_url tags gets an
					// empty list.
					contentBean.setPic_url(pic_url);
					list.add(contentBean);
					contentBean = null;
				}
				break;
			}
			eventType = parser.next();
		}
		return list;
	}

}
