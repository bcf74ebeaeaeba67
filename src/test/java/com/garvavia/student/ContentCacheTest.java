/*
 * Tests NativePlace's XML cache against the test server and local HttpServer instances on
 * loopback. Files are downloaded into external storage under names taken from the URL's hashCode
 * and reused offline. They are downloaded again when they do not parse, and retried a bounded
 * number of times when the server fails. Results arrive through the Sink callbacks on any thread,
 * so each test blocks on Sink.next for the callback with the expected code. Other tests cover the
 * raw downloaders' return codes, the parsers closing their files, the seven-day cache cleaner and
 * the welcome screen filling the cache.
 */
package com.garvavia.student;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Environment;

import com.garvavia.cn.service.DownloadXmlTOLocal;
import com.garvavia.core.appconstants.PublishIdel;
import com.garvavia.core.appconstants.UrlConstans;
import com.garvavia.core.bean.DetailBean;
import com.garvavia.core.bean.DirectoryPlayBean;
import com.garvavia.core.bean.MainXmlBean;
import com.garvavia.core.inface.ToWrite_LiveDate_Bean;
import com.garvavia.core.inface.TowriteData_MainXmlBean;
import com.garvavia.core.inface.Towrite_DetailBean;
import com.garvavia.core.method.NativePlace;
import com.garvavia.core.pullparser.DetailParse;
import com.garvavia.core.pullparser.DirectoryParser;
import com.garvavia.core.pullparser.MainXmlParser;
import com.garvavia.core.untils.CacheFileUntils;
import com.garvavia.core.untils.network.HttpDownUntils;
import com.garvavia.student.testsupport.TestServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The content XML cache (NativePlace and its downloaders, parsers and cleaner). */
@RunWith(RobolectricTestRunner.class)
public class ContentCacheTest {
	private final Sink sink = new Sink();
	/**
	 * The same Sink fills both constructor arguments.
	 */
	private final NativePlace place = new NativePlace(sink, sink);

	/** A screen's part: a Context that receives NativePlace's callbacks, on whatever thread. */
	static class Sink extends ContextWrapper implements TowriteData_MainXmlBean, Towrite_DetailBean, ToWrite_LiveDate_Bean {
		/**
		 * Unbounded and thread-safe, since NativePlace may call back from worker threads.
		 */
		final BlockingQueue<Object[]> got = new LinkedBlockingQueue<Object[]>();

		Sink() {
			super(RuntimeEnvironment.getApplication());
		}

		/**
		 * Each callback records only its code and list; flag and Context are dropped.
		 */
		public void toWriteDate(int code, int flag, List<MainXmlBean> list, Context c) {
			got.add(new Object[] { code, list });
		}

		public void toWriteDates(int code, int flag, List<DetailBean> list, Context c) {
			got.add(new Object[] { code, list });
		}

		public void toWriteDate(int code, List<DirectoryPlayBean> list, Context c) {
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
		// Mounted external storage so the cache directory can be used.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		TestServer.ensureStarted();
	}

	private static File cache(String url) {
		// Same naming as the cache: e.g. a URL whose hashCode is -42 maps to -42.xml under
		// xmllocalpath.
		return new File(Environment.getExternalStorageDirectory() + UrlConstans.xmllocalpath + url.hashCode() + ".xml");
	}

	private static byte[] served(String name) throws Exception {
		// The files the test server serves, read from the working directory.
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

		// Moved back a minute so any rewrite of the file would change the time checked below.
		long stamp = cached.lastModified() - 60000;
		cached.setLastModified(stamp);
		// A different code reads another entry of the same main.xml, from the cache rather than
		// the server.
		place.getMainXml(sink, UrlConstans.first_page_url, UrlConstans.Gallery_Code, 0);
		assertEquals("校园图片", sink.<MainXmlBean>next(UrlConstans.Gallery_Code).get(0).getName());
		assertEquals(stamp, cached.lastModified());

		ConnectivityManager cm = (ConnectivityManager) sink.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No active network: the third call can only be answered from the cache.
		shadowOf(cm).setActiveNetworkInfo(null);
		place.getMainXml(sink, UrlConstans.first_page_url, UrlConstans.Programa_Code, 0);
		List<MainXmlBean> columns = sink.next(UrlConstans.Programa_Code);
		assertEquals(Arrays.asList("column1.xml", "column2.xml"), columns.get(0).getXml_url());
	}

	@Test
	public void newsAndColumnsReachTheirSecondLevelPrograms() throws Exception {
		place.getNewsDate(sink, UrlConstans.first_page_url, UrlConstans.News_Code, 0);
		// getNewsDate goes on to news.xml, whose two programs arrive, and caches that file too.
		assertEquals(2, sink.next(UrlConstans.News_Code).size());
		assertTrue(cache(UrlConstans.url_main + "news.xml").exists());

		place.getMainXml(sink, UrlConstans.first_page_url, UrlConstans.Programa_Code, 0);
		MainXmlBean columns = sink.<MainXmlBean>next(UrlConstans.Programa_Code).get(0);
		// Index 1 of the column's xml_url list picks column2.xml, which holds three programs.
		place.CodeGetDate(columns, UrlConstans.Programa_Code, 1, 0);
		assertEquals(3, sink.next(UrlConstans.Programa_Code).size());
	}

	@Test
	public void aCachedFileThatDoesNotParseIsDownloadedAgain() throws Exception {
		// Cached main and detail files cut short by an interrupted download.
		File main = cache(UrlConstans.first_page_url);
		main.getParentFile().mkdirs();
		// Only the first 80 bytes, which do not parse.
		Files.write(main.toPath(), Arrays.copyOf(served("main.xml"), 80));
		place.getMainXml(sink, UrlConstans.first_page_url, UrlConstans.News_Code, 0);
		assertEquals("学校新闻", sink.<MainXmlBean>next(UrlConstans.News_Code).get(0).getName());

		String url = UrlConstans.url_main + "column2.xml";
		File cached = cache(url);
		Files.write(cached.toPath(), Arrays.copyOf(served("column2.xml"), 80));
		MainXmlBean columns = new MainXmlBean();
		columns.setXml_url(new ArrayList<String>(Arrays.asList("column2.xml")));
		place.CodeGetDate(columns, UrlConstans.Programa_Code, 0, 0);
		assertEquals(3, sink.next(UrlConstans.Programa_Code).size());
		// The cut file was replaced with the full download.
		assertArrayEquals(served("column2.xml"), read(cached));

		// A fresh download that does not parse (the server was rewriting the file) is fetched once more.
		AtomicInteger hits = new AtomicInteger();
		byte[] news = served("news.xml");
		HttpServer srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		srv.createContext("/", ex -> {
			// The first request gets an unclosed document, later ones the real news.xml.
			byte[] body = hits.getAndIncrement() == 0 ? "<programs><program></programs>".getBytes() : news;
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		srv.start();
		try {
			// DownNewsDetail is private, so it is reached by reflection with a URL on this server.
			Method down = NativePlace.class.getDeclaredMethod("DownNewsDetail", String.class, int.class, int.class);
			down.setAccessible(true);
			down.invoke(place, "http://localhost:" + srv.getAddress().getPort() + "/xml/news.xml", UrlConstans.News_Code, 0);
			// Two programs arrive only if the bad download was fetched again.
			assertEquals(2, sink.next(UrlConstans.News_Code).size());
		} finally {
			srv.stop(0);
		}
	}

	@Test
	public void aFailingMainXmlDownloadIsTriedOnceMoreNotForever() throws Exception {
		AtomicInteger hits = new AtomicInteger();
		HttpServer srv = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		srv.createContext("/", ex -> {
			hits.incrementAndGet();
			// Every request fails with 404 and no body.
			ex.sendResponseHeaders(404, -1);
			ex.close();
		});
		srv.start();
		try {
			String url = "http://localhost:" + srv.getAddress().getPort() + "/xml/main.xml";
			place.getMainXml(sink, url, UrlConstans.News_Code, 0);
			// No callback is awaited on failure, so the test waits for the background attempts to
			// end.
			Thread.sleep(500);
			// One try and one retry; a loop of retries would keep the count rising.
			assertEquals(2, hits.get());
			place.getNewsDate(sink, url, UrlConstans.News_Code, 0);
			Thread.sleep(500);
			// getNewsDate retries the same way, bringing the total to four.
			assertEquals(4, hits.get());
		} finally {
			srv.stop(0);
		}
	}

	@Test
	public void anUnreadableLiveCacheIsDroppedAndDownloadedAgain() throws Exception {
		String url = UrlConstans.url_main + "gallery.xml";
		File cached = cache(url);
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), Arrays.copyOf(served("gallery.xml"), 70));
		// The cast picks the constructor taking the live callback.
		NativePlace live = new NativePlace((ToWrite_LiveDate_Bean) sink);
		live.CodeGetOfLive(url, 7, 0);
		// After the first call the cut file is gone.
		assertFalse(cached.exists());
		live.CodeGetOfLive(url, 7, 0);
		// The second call downloads gallery.xml again and answers with code 7 and one entry.
		assertEquals(1, sink.next(7).size());
	}

	@Test
	public void parsersCloseTheirFileWhetherTheyFinishOrThrow() throws Exception {
		File news = new File("stubs/server/files/xml/news.xml").getCanonicalFile();
		File main = new File("stubs/server/files/xml/main.xml").getCanonicalFile();
		// A temporary copy of news.xml cut to 80 bytes, which must make DetailParse throw.
		File cut = File.createTempFile("cut", ".xml");
		Files.write(cut.toPath(), Arrays.copyOf(served("news.xml"), 80));
		new DetailParse().parserXml(news.getPath());
		new DirectoryParser().parserXml(news.getPath());
		new MainXmlParser().parsemainxml(main.getPath());
		try {
			new DetailParse().parserXml(cut.getPath());
			fail("a cut file parsed");
		} catch (Exception expected) {
		}
		// Counted by canonical path because the /proc links point to resolved absolute paths.
		assertEquals(0, openFds(news) + openFds(main) + openFds(cut.getCanonicalFile()));
	}

	/** How many of this process's file descriptors are open on f. */
	private static int openFds(File f) throws Exception {
		int n = 0;
		// Each entry is a symlink to what the descriptor is open on; this relies on Linux's /proc.
		for (File fd : new File("/proc/self/fd").listFiles()) {
			try {
				// A descriptor closed while listing throws here and is skipped.
				n += Files.readSymbolicLink(fd.toPath()).equals(f.toPath()) ? 1 : 0;
			} catch (Exception gone) {
			}
		}
		return n;
	}

	@Test
	public void searchIsParsedThroughSearchParser() throws Exception {
		place.CodeGetSearch(UrlConstans.url_main + "hot.xml", UrlConstans.Hot_search, 0);
		assertEquals(4, sink.next(UrlConstans.Hot_search).size());
	}

	@Test
	public void downloadsReportALengthMismatchAndANon200Reply() throws Exception {
		// 1 means the file was downloaded into the cache.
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
			// 2 reports the short body, and nothing may be left in the cache.
			assertEquals(2, DownloadXmlTOLocal.downloadXml(shortUrl));
			assertFalse(cache(shortUrl).exists());
			// HttpDownUntils reports the same failure as -1.
			assertEquals(-1, new HttpDownUntils().downFile(shortUrl));
		} finally {
			cut.stop(0);
		}
		String missing = UrlConstans.url_main + "missing.xml";
		// 3 reports a non-200 reply for a file the test server does not have.
		assertEquals(3, DownloadXmlTOLocal.downloadXml(missing));
		assertEquals(-1, new HttpDownUntils().downFile(missing));
		assertFalse(cache(missing).exists());
		// A failed re-download keeps the file already cached.
		Files.write(cache(missing).toPath(), served("news.xml"));
		assertEquals(-1, new HttpDownUntils().downFile(missing));
		assertArrayEquals(served("news.xml"), read(cache(missing)));
		File dir = new File(Environment.getExternalStorageDirectory() + UrlConstans.xmllocalpath);
		// No file whose name starts with jwzt may be left behind in the cache directory.
		assertEquals(0, dir.list((d, name) -> name.startsWith("jwzt")).length);
	}

	@Test
	public void cacheFileEightDaysOldIsDeletedAndSevenDaysOldKept() throws Exception {
		long day = 24 * 60 * 60 * 1000L;
		File dir = new File(Environment.getExternalStorageDirectory() + UrlConstans.xmllocalpath);
		dir.mkdirs();
		File old = new File(dir, "old.xml");
		File recent = new File(dir, "recent.xml");
		old.createNewFile();
		recent.createNewFile();
		// Eight and seven days back, on either side of the cleaner's age limit.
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
		// Polls up to 200 times every 50 ms, about 10 seconds, since the download runs in the
		// background.
		for (int i = 0; i < 200 && !Arrays.equals(main, got); i++) {
			Thread.sleep(50);
			got = read(cached); // several fade-end requests rewrite the same file: keep the read that was compared
		}
		assertArrayEquals(main, got);
		Thread.sleep(300); // the racing downloads of the same file settle before the next test
	}
}
