/*
 * Drives the statistics SDK inside the started app against an in-process HTTP server bound to the
 * host port from app.properties. The server records every request as its path plus body. It can
 * also answer one chosen path with 500 while holding the reply until a latch opens. Tests wait for
 * the n-th request to a path and compare positions to check ordering, batching, retry to the tail
 * and caching across pause and resume. The server, the request list and the rejection settings are
 * static and shared by all tests.
 */
package com.jaltalin.SCStsSdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltalin.eShowApp.AppProperTiesEx;
import com.jaltalin.eShowApp.StartedApp;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The statistics SDK as the started app runs it, against a local server at the configured host. */
@RunWith(RobolectricTestRunner.class)
public class SCStatisticsTest extends StartedApp {
	/** The port of StsHost in app.properties. */
	private static final int PORT = 18765;
	/**
	 * One server serves the whole class; it starts before the first test and stops after the last.
	 */
	private static HttpServer server;
	/** Each request as "path body". */
	private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
	/** Requests to this path get 500; the first one waits for the gate. */
	private static volatile String rejected = null;
	/**
	 * A count of zero lets await return at once, so rejected requests are answered without waiting
	 * unless a test installs a latch of one.
	 */
	private static volatile CountDownLatch gate = new CountDownLatch(0);

	@BeforeClass
	public static void startServer() throws Exception {
		// The server listens on loopback only; a backlog of 0 asks for the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws java.io.IOException {
				String path = exchange.getRequestURI().getPath();
				// The request is recorded before the reply is decided, so a rejected request still
				// counts for awaitRequest.
				requests.add(path + " " + new String(exchange.getRequestBody().readAllBytes(), "UTF-8"));
				int code = 200;
				if (path.equals(rejected)) {
					code = 500;
					try {
						// Holding the reply keeps the SDK's request open, which gives the test
						// time to queue more messages behind it.
						gate.await();
					} catch (InterruptedException e) {
						throw new RuntimeException(e);
					}
				}
				// -1 sends no response body.
				exchange.sendResponseHeaders(code, -1);
				exchange.close();
			}
		});
		server.start();
	}

	@AfterClass
	public static void stopServer() {
		server.stop(0);
	}

	@Before
	public void start() {
		// If the configured host's port differed from PORT, every test would only time out, so
		// this check fails fast instead.
		assertEquals(PORT, URI.create(AppProperTiesEx.getAppProperValue("StsHost")).getPort());
		startMain();
	}

	/**
	 * Rebuilds the exact form body the SDK should send. data is the Base64 of the UTF-8 JSON.
	 * access_token is the app id, an underscore, and the MD5 of the secret followed by data, as 32
	 * lowercase hex digits. %032x keeps the leading zeros that BigInteger would otherwise drop.
	 */
	private static String body(String json) throws Exception {
		String data = Base64.getEncoder().encodeToString(json.getBytes("UTF-8"));
		byte[] md5 = MessageDigest.getInstance("MD5").digest((AppProperTiesEx.getAppProperValue("StsSecret") + data).getBytes("UTF-8"));
		return "access_token=" + AppProperTiesEx.getAppProperValue("StsAppId") + "_"
				+ String.format("%032x", new BigInteger(1, md5)) + "&data=" + data;
	}

	/** Waits for the n-th request to the path and gives its index in the requests. */
	private static int awaitRequest(String path, int n) throws Exception {
		// 100 polls 100 ms apart allow about ten seconds before the test fails.
		for (int wait = 0; wait < 100; wait++) {
			// Iterating a synchronized list needs its lock held, or a server thread adding an
			// entry meanwhile could break the loop.
			synchronized (requests) {
				int seen = 0;
				for (int i = 0; i < requests.size(); i++) {
					// Matching on the path plus a space keeps /sts/store from matching
					// /sts/storeA. ++seen counts only the matching entries, so n=2 finds the
					// second post to the same path.
					if (requests.get(i).startsWith(path + " ") && ++seen == n) {
						return i;
					}
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no request " + n + " to " + path + " in " + requests);
	}

	@Test
	public void submittedMessageIsPostedToTheHost() throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", "7");
		// A head with no other host configured is posted under /sts/, and the map is serialised as
		// {"uid":"7"}.
		SCStatistics.sharedInstance().submitStatistics("login", map, false);
		assertEquals("/sts/login " + body("{\"uid\":\"7\"}"), requests.get(awaitRequest("/sts/login", 1)));
	}

	@Test
	public void otherHostsServeTheirHeads() throws Exception {
		// This overload takes the JSON as a string; the configuration maps paymentStart to the
		// /pay path.
		SCStatistics.sharedInstance().submitStatistics("paymentStart", "{\"amount\":\"6\"}", false);
		assertEquals("/pay/paymentStart " + body("{\"amount\":\"6\"}"), requests.get(awaitRequest("/pay/paymentStart", 1)));
	}

	@Test
	public void malformedMessagesAndMessagesBeforeInitAreDropped() throws Exception {
		String url = SCStsGlobal.URL;
		// The URL is cleared only around this one submit and restored before any assertion, so
		// later tests keep the real URL.
		SCStsGlobal.URL = null;
		SCStatistics.sharedInstance().submitStatistics("beforeInit", "{\"a\":1}", false);
		SCStsGlobal.URL = url;
		assertTrue(logged("JaltalinBase", "SCStsGlobal.URL is null"));

		// The two-letter head and the empty JSON must both be dropped. marker is submitted after
		// them, so once marker has arrived, the earlier two would have arrived too if they had
		// been sent.
		SCStatistics.sharedInstance().submitStatistics("ab", "{\"a\":1}", false);
		SCStatistics.sharedInstance().submitStatistics("emptyJson", "", false);
		SCStatistics.sharedInstance().submitStatistics("marker", "{\"a\":1}", false);
		awaitRequest("/sts/marker", 1);
		assertFalse(requests.toString().contains("/sts/ab ") || requests.toString().contains("emptyJson")
				|| requests.toString().contains("beforeInit"));
	}

	@Test
	public void rejectedMessageMovesToTheTail() throws Exception {
		// retryA is answered with 500 and its reply is held, so retryB is queued while retryA is
		// still in flight.
		rejected = "/sts/retryA";
		gate = new CountDownLatch(1);
		SCStatistics.sharedInstance().submitStatistics("retryA", "{\"a\":1}", false);
		int first = awaitRequest("/sts/retryA", 1);
		SCStatistics.sharedInstance().submitStatistics("retryB", "{\"b\":1}", false);
		// Cleared before the gate opens, so the retry of retryA gets 200.
		rejected = null;
		gate.countDown();
		int second = awaitRequest("/sts/retryA", 2);
		int other = awaitRequest("/sts/retryB", 1);
		// The failed retryA moved to the tail of the queue: retryB follows its first attempt, and
		// its retry follows retryB.
		assertTrue(first < other && other < second);
	}

	@Test
	public void storedMessagesAreSentAsOneBatchPerHead() throws Exception {
		// Stored messages stay in this file until the SDK flushes them.
		String store = SCStsGlobal.SAVE_FILE_PATH + "scStatistics_Store";
		String a1 = "{\"text\":\"" + "a".repeat(400) + "\"}";
		String b1 = "{\"text\":\"" + "b".repeat(300) + "\"}";
		String a2 = "{\"text\":\"" + "c".repeat(300) + "\"}";
		// Passing true stores the message instead of sending it. With these sizes, about 400 and
		// 300 characters, the first two stay stored and the third makes the SDK flush.
		SCStatistics.sharedInstance().submitStatistics("storeA", a1, true);
		SCStatistics.sharedInstance().submitStatistics("storeB", b1, true);
		assertTrue(new File(store).length() > 0);
		assertFalse(requests.toString().contains("/sts/store"));

		SCStatistics.sharedInstance().submitStatistics("storeA", a2, true);
		// After the flush the file is deleted and each head is posted once. Its messages are
		// joined in store order into a JSON array separated by a comma and a space.
		assertFalse(new File(store).exists());
		assertEquals("/sts/storeA " + body("[" + a1 + ", " + a2 + "]"), requests.get(awaitRequest("/sts/storeA", 1)));
		assertEquals("/sts/storeB " + body("[" + b1 + "]"), requests.get(awaitRequest("/sts/storeB", 1)));
	}

	@Test
	public void concurrentSendsAreAllQueued() throws Exception {
		final SCStsNet net = SCStsNet.sharedInstance();
		// The activity is paused first so that queued messages are not sent while they are being
		// counted.
		controller.pause();
		Field field = SCStsNet.class.getDeclaredField("m_msgList");
		field.setAccessible(true);
		List<?> queue = (List<?>) field.get(net);
		Thread[] threads = new Thread[4];
		for (int i = 0; i < threads.length; i++) {
			threads[i] = new Thread() {
				@Override
				public void run() {
					for (int j = 0; j < 10000; j++) {
						// Four threads each send 10000 blank messages; a queue that lost adds
						// under contention would hold fewer than 40000.
						net.send(new StrMessageData());
					}
				}
			};
			threads[i].start();
		}
		for (Thread thread : threads) {
			thread.join();
		}
		int queued = queue.size();
		// The queue is emptied before resume so the blank messages never reach the server.
		queue.clear();
		controller.resume();
		assertEquals(40000, queued);
	}

	@Test
	public void pauseSavesTheQueueAndResumeSendsIt() throws Exception {
		rejected = "/sts/cached";
		// The 500 reply keeps the message queued after its first attempt.
		SCStatistics.sharedInstance().submitStatistics("cached", "{\"c\":1}", false);
		awaitRequest("/sts/cached", 1);
		// Pausing writes the queue to scCach, one line per message: the head, the Base64 data and
		// the URL, separated by |split| and ending in CR LF.
		controller.pause();
		File cache = new File(SCStsGlobal.SAVE_FILE_PATH + "scCach");
		// Strips everything up to &data=, which leaves only the Base64 part of the expected body.
		String data = body("{\"c\":1}").replaceAll(".*&data=", "");
		assertTrue(new String(Files.readAllBytes(cache.toPath()), "UTF-8")
				.contains("cached|split|" + data + "|split|http://127.0.0.1:18765/sts/cached\r\n"));

		rejected = null;
		int sent = requests.size();
		// Resume reads the cache back, deletes the file and sends the message again. That shows up
		// as a second /sts/cached request at or after the count taken before resuming.
		controller.resume();
		assertFalse(cache.exists());
		assertTrue(awaitRequest("/sts/cached", 2) >= sent);
	}
}
