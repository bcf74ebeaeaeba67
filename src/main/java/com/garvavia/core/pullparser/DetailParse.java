/*
 * Reads a local XML file with a pull parser and turns each program element into a DetailBean,
 * returned in document order. A single event loop does the work. A programs start tag opens the
 * result list and a program start tag opens a fresh bean and picture list. Child tags fill that
 * bean, and the program end tag attaches the pictures and appends the bean. Results live in
 * instance fields, so one instance should not parse two files at once.
 */
package com.garvavia.core.pullparser;

import com.garvavia.core.bean.DetailBean;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 类说明：内容目录信息解析器，解析XML
 */
public class DetailParse {

	/**
	 * Created at the programs start tag; stays null, and is returned as null, if the file has no
	 * programs element.
	 */
	private List<DetailBean> list;
	private DetailBean contentBean;
	private ArrayList<String> plays;
	private ArrayList<String> pic_url;

	public List<DetailBean> parserXml(String path) throws Exception {
		InputStream is = new FileInputStream(path);
		try {
			// 获取解析器
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(is, "UTF-8");
			// 获取事件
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
						// A new list for each program keeps each bean's pictures apart; reusing
						// one list would give every bean the same pictures.
						pic_url = new ArrayList<String>();
					} else if ("id".equals(parser.getName())) {
						// nextText returns the element text and leaves the parser on its end tag,
						// so the next call moves past it. Child tags are matched by name at any
						// depth and need an open program bean.
						String id = parser.nextText();
						contentBean.setId(id);
					} else if ("name".equals(parser.getName())) {
						String name = parser.nextText();
						contentBean.setName(name);
					} else if ("pic_url".equals(parser.getName())) {
						String imageurl = parser.nextText();
						// pic_url may repeat, and each occurrence is appended in order.
						pic_url.add(imageurl);
					} else if ("play_url".equals(parser.getName())) {
						String playurls = parser.nextText();
						contentBean.setPlayurls(playurls);
					} else if ("pubtime".equals(parser.getName())) {
						String pubtime = parser.nextText();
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
						contentBean.setPic_url(pic_url);
						list.add(contentBean);
						contentBean = null;
					}
					break;
				}
				eventType = parser.next();
			}
			return list;
		} finally {
			// Closing in finally releases the file even when parsing throws.
			is.close();
		}

	}

}
