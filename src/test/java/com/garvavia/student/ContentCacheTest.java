package com.garvavia.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.garvavia.cn.service.DownloadXmlTOLocal;
import com.garvavia.core.appconstants.PublishIdel;
import com.garvavia.core.appconstants.UrlConstans;
import com.garvavia.core.bean.DetailBean;
import com.garvavia.core.bean.MainXmlBean;
import com.garvavia.core.inface.TowriteData_MainXmlBean;
import com.garvavia.core.inface.Towrite_DetailBean;
import com.garvavia.core.method.NativePlace;
import com.garvavia.core.untils.CacheFileUntils;
import com.garvavia.core.untils.network.HttpDownUntils;
import com.garvavia.student.testsupport.TestServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** Job 21: the content XML cache (NativePlace and its downloaders, parsers and cleaner). */
@RunWith(RobolectricTestRunner.class)
public class ContentCacheTest {
	private final Sink sink = new Sink();
	private final NativePlace place = new NativePlace(sink, sink);

	/** A screen's part: a Context that receives NativePlace's callbacks, on whatever thread. */
	static class Sink extends ContextWrapper implements TowriteData_MainXmlBean, Towrite_DetailBean {
		final BlockingQueue<Object[]> got = new LinkedBlockingQueue<Object[]>();

		Sink() {
			super(RuntimeEnvironment.getApplication());
		}

		public void toWriteDate(int code, int flag, List<MainXmlBean> list, Context c) {
			got.add(new Object[] { code, list });
		}

		public void toWriteDates(int code, int flag, List<DetailBean> list, Context c) {
			got.add(new Object[] { code, list });
		}

		@SuppressWarnings("unchecked")
		<T> List<T> next(int code) throws InterruptedException {
			Object[] r = got.poll(10, TimeUnit.SECONDS);
			assertNotNull("no callback", r);
			assertEquals(code, r[0]);
			return (List<T>) r[1];
		}
	}

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestServer.ensureStarted();
	}

	private static File cache(String url) {
		return new File(Environment.getExternalStorageDirectory() + UrlConstans.xmlloalpath + url.hashCode() + ".xml");
	}

	private static byte[] served(String name) throws Exception {
		return Files.readAllBytes(new File("stubs/server/files/xml/" + name).toPath());
	}

	/** The file's bytes, or null while a download replaces it. */
	private static byte[] read(File f) {
		try {
			return Files.readAllBytes(f.toPath());
		} catch (Exception e) {
			return null;
		}
	}

	@Test
	public void mainXmlIsDownloadedOnceThenReadFromTheCacheOffline() throws Exception {
		place.getMainXml(sink, UrlConstans.first_page_url, UrlConstans.News_Code, 0);
		List<MainXmlBean> news = sink.next(UrlConstans.News_Code);
		assertEquals(1, news.size());
		assertEquals("学校新闻", news.get(0).getName());
		assertEquals(Arrays.asList("news.xml"), news.get(0).getXml_url());
		File cached = cache(UrlConstans.first_page_url);
		assertArrayEquals(served("main.xml"), read(cached));

		long stamp = cached.lastModified() - 60000;
		cached.setLastModified(stamp);
		place.getMainXml(sink, UrlConstans.first_page_url, UrlConstans.Grelly_Code, 0);
		assertEquals("校园图片", sink.<MainXmlBean>next(UrlConstans.Grelly_Code).get(0).getName());
		assertEquals(stamp, cached.lastModified());

		ConnectivityManager cm = (ConnectivityManager) sink.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		place.getMainXml(sink, UrlConstans.first_page_url, UrlConstans.Programa_Code, 0);
		List<MainXmlBean> columns = sink.next(UrlConstans.Programa_Code);
		assertEquals(Arrays.asList("column1.xml", "column2.xml"), columns.get(0).getXml_url());
	}

	@Test
	public void newsAndColumnsReachTheirSecondLevelPrograms() throws Exception {
		place.getNewsDate(sink, UrlConstans.first_page_url, UrlConstans.News_Code, 0);
		assertEquals(2, sink.next(UrlConstans.News_Code).size());
		assertTrue(cache(UrlConstans.url_main + "news.xml").exists());

		place.getMainXml(sink, UrlConstans.first_page_url, UrlConstans.Programa_Code, 0);
		MainXmlBean columns = sink.<MainXmlBean>next(UrlConstans.Programa_Code).get(0);
		place.CodeGetDate(columns, UrlConstans.Programa_Code, 1, 0);
		assertEquals(3, sink.next(UrlConstans.Programa_Code).size());
	}

	@Test
	public void searchIsParsedThroughSearchParser() throws Exception {
		place.CodeGetSearch(UrlConstans.url_main + "hot.xml", UrlConstans.Hot_search, 0);
		assertEquals(4, sink.next(UrlConstans.Hot_search).size());
	}

	@Test
	public void downloadsReportALengthMismatchAndANon200Reply() throws Exception {
		assertEquals(1, DownloadXmlTOLocal.downloadXml(PublishIdel.PATHFORLOAD));
		assertArrayEquals(served("welcome.xml"), read(cache(PublishIdel.PATHFORLOAD)));

		// The reply announces more bytes than it carries, then the connection closes.
		byte[] half = Arrays.copyOf(served("welcome.xml"), 50);
		HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		cut.createContext("/", ex -> {
			ex.sendResponseHeaders(200, 100);
			ex.getResponseBody().write(half);
			ex.close();
		});
		cut.start();
		try {
			String shortUrl = "http://localhost:" + cut.getAddress().getPort() + "/xml/short.xml";
			assertEquals(2, DownloadXmlTOLocal.downloadXml(shortUrl));
			assertFalse(cache(shortUrl).exists());
			assertEquals(-1, new HttpDownUntils().downFile(shortUrl));
		} finally {
			cut.stop(0);
		}
		String missing = UrlConstans.url_main + "missing.xml";
		assertEquals(3, DownloadXmlTOLocal.downloadXml(missing));
		assertEquals(-1, new HttpDownUntils().downFile(missing));
		File dir = new File(Environment.getExternalStorageDirectory() + UrlConstans.xmlloalpath);
		assertEquals(0, dir.list((d, name) -> name.startsWith("jwzt")).length);
	}

	@Test
	public void cacheFileEightDaysOldIsDeletedAndSevenDaysOldKept() throws Exception {
		long day = 24 * 60 * 60 * 1000L;
		File dir = new File(Environment.getExternalStorageDirectory() + UrlConstans.xmlloalpath);
		dir.mkdirs();
		File old = new File(dir, "old.xml");
		File recent = new File(dir, "recent.xml");
		old.createNewFile();
		recent.createNewFile();
		old.setLastModified(System.currentTimeMillis() - 8 * day);
		recent.setLastModified(System.currentTimeMillis() - 7 * day);
		CacheFileUntils.filedelete(old.getPath());
		CacheFileUntils.filedelete(recent.getPath());
		assertFalse(old.exists());
		assertTrue(recent.exists());
	}

	@Test
	public void welcomeFadeEndFillsTheCache() throws Exception {
		// The looper plays the welcome image's fade to its end while the screen is set up.
		Robolectric.buildActivity(WelcomeActvity.class).setup();
		File cached = cache(UrlConstans.first_page_url);
		byte[] main = served("main.xml");
		byte[] got = read(cached);
		for (int i = 0; i < 200 && !Arrays.equals(main, got); i++) {
			Thread.sleep(50);
			got = read(cached); // several fade-end requests rewrite the same file: keep the read that was compared
		}
		assertArrayEquals(main, got);
		Thread.sleep(300); // the racing downloads of the same file settle before the next test
	}
}
