/*
 * Pull-parses a local home-page XML file into MainXmlBean items, one per node element. Each item
 * holds a name, an attr value and lists of XML URLs and picture URLs. Both lists start empty at
 * each node tag and collect every matching child in order. They are attached to the bean when the
 * node end tag closes it.
 */
package com.garvavia.core.pullparser;

import android.util.Xml;

import com.garvavia.core.bean.MainXmlBean;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * 类说明：首页信息解析器，解析XML
 */
public class MainXmlParser {

	private List<MainXmlBean> list;
	private MainXmlBean mainxmlbean;
	private ArrayList<String> xml_urls;
	private ArrayList<String> node_pic;

	/**
	 * 
	 * @Method: parsemainxml
	 * @Description:pull解析
	 * @param path
	 * @return
	 * @throws Exception
	 */
	public List<MainXmlBean> parsemainxml(String path) throws Exception {
		InputStream is = new FileInputStream(path);
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(is, "UTF-8");
			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if ("nodes".equals(parser.getName())) {
						// Stays null, and is returned as null, if the file has no nodes element.
						list = new ArrayList<MainXmlBean>();
					} else if ("node".equals(parser.getName())) {
						mainxmlbean = new MainXmlBean();
						xml_urls = new ArrayList<String>();
						// Fresh lists for each node, so one node's URLs never carry over into the
						// next bean.
						node_pic = new ArrayList<String>();
					} else if ("name".equals(parser.getName())) {
						String name = parser.nextText();
						mainxmlbean.setName(name);
					} else if ("attr".equals(parser.getName())) {
						String attr = parser.nextText();
						mainxmlbean.setAttr(attr);
					} else if ("xml_url".equals(parser.getName())) {
						String xml_url = parser.nextText();
						xml_urls.add(xml_url);
					} else if ("node_pic".equals(parser.getName())) {
						String picurl = parser.nextText();
						node_pic.add(picurl);
					}
					break;
				case XmlPullParser.END_TAG:
					if ("node".equals(parser.getName())) {
						// A node with no xml_url or node_pic children still gets empty lists here
						// rather than null.
						mainxmlbean.setXml_url(xml_urls);
						mainxmlbean.setPic_url(node_pic);
						list.add(mainxmlbean);
						mainxmlbean = null;
					}
					break;
				}
				eventType = parser.next();
			}
			return list;
		} finally {
			is.close();
		}

	}

}
