/*
 * Opens the file at path and hands the stream to SeracherCiTParse. The finally block closes the
 * file even when parsing throws, and a missing file throws before any parsing starts.
 */
package com.garvavia.core.bean;

import com.garvavia.core.pullparser.SeracherCiTParse;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

/**
 * Parses a cached search result file with SeracherCiTParse.
 */
public class SearchParser {

	public List<DetailBean> parserXml(String path) throws Exception {
		InputStream is = new FileInputStream(path);
		try {
			return new SeracherCiTParse().parserXml(is);
		} finally {
			is.close();
		}
	}
}
