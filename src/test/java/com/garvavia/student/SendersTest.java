/*
 * Checks the two HTTP senders against a JDK HttpServer on a free loopback port that echoes back
 * the method, raw path and raw query as a UTF-8 body. Because the echo is what the sender gets
 * back, each test sees both how the request was built and that the body is returned as text.
 * SubmitComment sends by GET to a URL that already carries a query. SuggestToServer sends by POST,
 * yet its parameters still arrive in the query. Both give null when nothing listens on the port.
 */
package com.garvavia.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.garvavia.cn.service.SubmitComment;
import com.garvavia.cn.service.SuggestToServer;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The two public senders reach the URL their caller gives. */
public class SendersTest {
	/**
	 * A new server is started before each test and stopped after it, so tests never share a port
	 * or a handler.
	 */
	private HttpServer server;
	private String base;

	/** A server that answers with what it was sent: method, path and raw query. */
	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port, and the chosen port is read back into base once
		// the server has started.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", ex -> {
			// The raw path and raw query keep the percent-encoding exactly as sent, so the
			// assertions see the sender's encoding and not decoded values.
			byte[] reply = (ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath() + "?"
					+ ex.getRequestURI().getRawQuery() + " 已收到").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, reply.length);
			ex.getResponseBody().write(reply);
			ex.close();
		});
		server.start();
		base = "http://localhost:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void commentIsSentEncodedByGetAndTheReplyReturnedAsText() {
		// The URL already holds id=7, and the echo shows the three parameters appended after it
		// with '&'. The space becomes '+', and the '&' and '=' inside the content are escaped, so
		// they cannot split the query.
		String reply = new SubmitComment().doGet("提交", "张 三", "a&b=c", base + "/comment.do?id=7");
		assertEquals("GET /comment.do?id=7&action=%E6%8F%90%E4%BA%A4&username=%E5%BC%A0+%E4%B8%89"
				+ "&content=a%26b%3Dc 已收到", reply);
	}

	@Test
	public void suggestionIsSentEncodedByPostAndTheReplyReturnedAsText() {
		String reply = new SuggestToServer().doPost(base + "/suggest.do", "建议", "a&b=c", "13800000000", "x@y.cn");
		assertEquals("POST /suggest.do?title=%E5%BB%BA%E8%AE%AE&content=a%26b%3Dc&phonenumber=13800000000"
				+ "&email=x%40y.cn 已收到", reply);
	}

	@Test
	public void bothGiveNullWhenTheServerCannotBeReached() throws Exception {
		// Binds a free port and closes the socket at once, so nothing listens there and both
		// connections are refused.
		int port;
		try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = free.getLocalPort();
		}
		String gone = "http://localhost:" + port;
		assertNull(new SubmitComment().doGet("提交", "张三", "好", gone + "/comment.do?id=7"));
		assertNull(new SuggestToServer().doPost(gone + "/suggest.do", "建议", "好", "1", "x@y.cn"));
	}
}
