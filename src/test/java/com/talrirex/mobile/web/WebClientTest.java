/*
 * Tests the JSON and string web clients against a local HttpServer that reads a JSON request from
 * the "json" query parameter and answers with an object, an array, an empty 404 or an empty 500.
 * Each test launches clients with an HttpGet, waits with TestPlatform.idleUntil until an override
 * or the listener has been called, and then checks the delivered value or exception. The 404 tests
 * also check the delayed retry on the main looper and that cancel stops it. _missingAnswers counts
 * how many 404s are still to be served before a "missing" request is echoed normally.
 */
package com.talrirex.mobile.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;
import com.valrolio.testing.TestPlatform;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.client.methods.HttpGet;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WebClientTest {
	private HttpServer _server;
	private String _base;
	/**
	 * Atomic because the server thread decrements it while the test thread sets and reads it.
	 */
	private final AtomicInteger _missingAnswers = new AtomicInteger();

	/** Answers ?json=… with what the query asks: an object, an array, a 404 or a 500. */
	@Before
	public void startServer() throws Exception {
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// A handler may only throw IOException, so a JSON parse error is wrapped in one.
		_server.createContext("/", exchange -> {
			try {
				_answer(exchange);
			} catch (org.json.JSONException e) {
				throw new java.io.IOException(e);
			}
		});
		_server.start();
		_base = "http://127.0.0.1:" + _server.getAddress().getPort() + "/ws.php";
	}

	private void _answer(com.sun.net.httpserver.HttpExchange exchange) throws java.io.IOException, org.json.JSONException {
		// Decodes the raw query and strips the "json=" prefix that _uri always puts first.
		final String query = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), "UTF-8");
		final JSONObject request = new JSONObject(query.substring("json=".length()));
		final String kind = request.optString("kind");
		int status = 200;
		String body;
		// Answers [n, 2n]: for n = 5 that is [5,10].
		if (kind.equals("array")) {
			body = new JSONArray().put(request.optInt("n")).put(request.optInt("n") * 2).toString();
		} else if (kind.equals("missing") && _missingAnswers.getAndDecrement() > 0) {
			status = 404;
			body = "";
		} else if (kind.equals("broken")) {
			status = 500;
			body = "";
		} else {
			body = new JSONObject().put("echo", request.optInt("n")).toString();
		}
		final byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		// -1 tells HttpServer that no body follows, while 0 would mean a chunked body of unknown
		// length.
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	@After
	public void stopServer() {
		_server.stop(0);
	}

	private String _uri(String kind, int n) throws Exception {
		// URL-encoded so the braces, quotes and colons of the JSON survive in the query string.
		return _base + "?json=" + java.net.URLEncoder.encode(new JSONObject().put("kind", kind).put("n", n).toString(), "UTF-8");
	}

	static class Recorder implements WebClientListener {
		/**
		 * Keeps the last exception reported, and stays null while none has come.
		 */
		Exception exception;

		@Override
		public void onWebClientException(Exception e, WebClient<?, ?> webClient) {
			exception = e;
		}
	}

	/**
	 * Keeps whichever parsed value, object or array, the client delivered.
	 */
	static class TestJSONClient extends JSONWebClient<Recorder> {
		Object value;

		TestJSONClient(Recorder listener) {
			super(listener);
		}

		void launch(String uri) {
			launchWithRequest(new HttpGet(uri));
		}

		@Override
		protected void onFinishedRequestWithJSONObject(JSONObject json) {
			value = json;
		}

		@Override
		protected void onFinishedRequestWithJSONArray(JSONArray json) {
			value = json;
		}
	}

	static class TestStringClient extends StringWebClient<Recorder> {
		String value;

		TestStringClient(Recorder listener) {
			super(listener);
		}

		@Override
		protected void onFinishedRequestWithValue(String value) {
			this.value = value;
		}
	}

	@Test
	public void jsonClientsDeliverObjectsAndArraysThroughTheSharedQueue() throws Exception {
		final List<TestJSONClient> clients = new ArrayList<TestJSONClient>();
		// Six clients run at once. Even n asks for an object and odd n for an array.
		for (int n = 0; n < 6; n++) {
			final TestJSONClient client = new TestJSONClient(new Recorder());
			client.launch(_uri(n % 2 == 0 ? "object" : "array", n));
			clients.add(client);
		}
		assertTrue(TestPlatform.idleUntil(() -> clients.stream().allMatch(c -> c.value != null)));
		// Client 4 got {"echo":4}, and client 5 got [5,10], whose index 1 is 10.
		assertEquals(4, ((JSONObject) clients.get(4).value).getInt("echo"));
		assertEquals(10, ((JSONArray) clients.get(5).value).getInt(1));
		// No client is still running once all have delivered.
		assertTrue(clients.stream().noneMatch(c -> c.isRunning()));
	}

	@Test
	public void stringClientDeliversTheBody() throws Exception {
		final TestStringClient client = new TestStringClient(new Recorder());
		client.launchWithRequest(new HttpGet(_uri("object", 7)));
		assertTrue(TestPlatform.idleUntil(() -> client.value != null));
		// The body arrives as the exact text the server built.
		assertEquals("{\"echo\":7}", client.value);
	}

	@Test
	public void failureReachesTheListener() throws Exception {
		final Recorder recorder = new Recorder();
		final TestJSONClient client = new TestJSONClient(recorder);
		client.launch(_uri("broken", 1));
		assertTrue(TestPlatform.idleUntil(() -> recorder.exception != null));
		// A 500 goes to the listener as an exception and never reaches the value callback.
		assertNull(client.value);
	}

	@Test
	public void notFoundIsRetriedLater() throws Exception {
		// Exactly one 404 is served before "missing" requests are answered normally.
		_missingAnswers.set(1);
		final Recorder recorder = new Recorder();
		final TestJSONClient client = new TestJSONClient(recorder);
		client.launch(_uri("missing", 3));
		// The 404 is answered, then the retry waits 5 s on the main looper.
		assertTrue(TestPlatform.idleUntil(() -> _missingAnswers.get() == 0 && !client.isRunning()));
		assertNull(client.value);
		// Moves the main looper's clock forward 5 seconds, which runs the delayed retry. That
		// second request gets the normal echo.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(TestPlatform.idleUntil(() -> client.value != null));
		assertNull(recorder.exception);
		assertNotNull(client.value);
	}

	@Test
	public void cancelDuringTheRetryWaitDropsTheRetry() throws Exception {
		_missingAnswers.set(1);
		final TestJSONClient client = new TestJSONClient(new Recorder());
		client.launch(_uri("missing", 3));
		assertTrue(TestPlatform.idleUntil(() -> _missingAnswers.get() == 0 && !client.isRunning()));

		// Cancelled while the retry is only scheduled.
		client.cancel();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		assertFalse(client.isRunning());
		// Still 0: the server got no second request, since a retry would have left the count at
		// -1.
		assertEquals(0, _missingAnswers.get());
	}
}
