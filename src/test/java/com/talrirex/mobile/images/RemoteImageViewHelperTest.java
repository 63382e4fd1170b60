/*
 * Tests two parts of the image layer under Robolectric. The first test checks that the remote
 * image helper picks one size token for an ImageView's layout size, fills it into the descriptor's
 * URL template, fetches that single URL from a local HTTP server and shows the decoded bitmap, and
 * that a null descriptor puts the view's placeholder back. The second test checks that a
 * size-limited cache keeps strong references to its most recently used slots only while their
 * summed sizes stay within the limit. The server records each raw query so the test can see which
 * token went into the URL.
 */
package com.talrirex.mobile.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;
import com.talrirex.mobile.cache.Cache;
import com.talrirex.mobile.cache.CacheSlot;
import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageSizedToken;
import com.valrolio.testing.TestPlatform;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteImageViewHelperTest {
	@Test
	public void loadDescriptorShowsTheBitmapOfTheBestSizeAndNoDescriptorThePlaceholder() throws Exception {
		// A copy-on-write list because the server's handler thread appends to it while the test
		// thread reads it.
		final List<String> queries = new CopyOnWriteArrayList<String>();
		final ByteArrayOutputStream png = new ByteArrayOutputStream();
		// One 200x125 PNG is encoded up front, and the server sends it whatever the query asks
		// for.
		Bitmap.createBitmap(200, 125, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Port 0 lets the system pick a free port, and the chosen port is read back from
		// getAddress() when the descriptor URL is built.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			queries.add(exchange.getRequestURI().getRawQuery());
			// The length is announced before the body, and it matches exactly the bytes written
			// below.
			exchange.sendResponseHeaders(200, png.size());
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(png.toByteArray());
			}
		});
		server.start();
		try {
			// Three tokens, each with a width, a height and the query fragment that asks for that
			// size. For the 150x100 view below, the assertion expects 200x125, not the smaller
			// 100x62 or the largest 480x300.
			final List<RemoteImageSizedToken> tokens = Arrays.asList(new RemoteImageSizedToken(100, 62, "w=100&h=62"),
					new RemoteImageSizedToken(200, 125, "w=200&h=125"), new RemoteImageSizedToken(480, 300, "w=480&h=300"));
			// "$token$" marks where the chosen token's fragment goes, so "id=7&$token$" becomes
			// "id=7&w=200&h=125" as asserted below.
			final BasicRemoteImageDescriptor descriptor = new BasicRemoteImageDescriptor(
					"http://127.0.0.1:" + server.getAddress().getPort() + "/get_image.php?id=7&$token$", "$token$", tokens);
			final ImageView imageView = new ImageView(RuntimeEnvironment.getApplication());
			final ColorDrawable placeholder = new ColorDrawable(Color.GRAY);
			// The placeholder is set before loading, and this same instance must come back after
			// the null load.
			imageView.setImageDrawable(placeholder);
			// The layout params supply the 150x100 size that the token choice is checked against.
			imageView.setLayoutParams(new ViewGroup.LayoutParams(150, 100));

			RemoteImageViewHelper.getHelperForImageView(imageView).loadDescriptor(descriptor);

			// Waits until the image has actually been swapped in. idleUntil returns false if the
			// condition never holds, which fails the assert.
			assertTrue(TestPlatform.idleUntil(() -> imageView.getDrawable() instanceof BitmapDrawable));
			// Exactly one request, carrying only the chosen size's fragment.
			assertEquals(Arrays.asList("id=7&w=200&h=125"), queries);

			// An item without a picture, as a recycled row or a paged screen passes it.
			RemoteImageViewHelper.getHelperForImageView(imageView).loadDescriptor(null);
			// assertSame, so the original placeholder instance has to be restored, not an equal
			// drawable.
			assertSame(placeholder, imageView.getDrawable());
		} finally {
			// Stopped in finally so the port is freed even when an assertion fails.
			server.stop(0);
		}
	}

	/**
	 * A minimal slot whose loadValue does nothing, so values come only from set. set passes an
	 * explicit size to the cache's accounting.
	 */
	static class ValueSlot extends CacheSlot<Object> {
		ValueSlot(Cache cache, String identifier) {
			super(cache, identifier);
		}

		@Override
		protected void loadValue() {
		}

		void set(Object value, int size) {
			setObjectWithSize(value, size);
		}
	}

	@Test
	public void cacheReleasesTheOldestStrongSlotsPastItsLimit() {
		// Limit 100 with slots of size 40: two slots total 80 and fit, three total 120 and pass
		// the limit.
		final Cache cache = new Cache(100);
		final ValueSlot first = new ValueSlot(cache, "first");
		final ValueSlot second = new ValueSlot(cache, "second");
		final ValueSlot third = new ValueSlot(cache, "third");
		final Object[] values = {new Object(), new Object(), new Object()};
		// Slots are registered before any values are set, so the cache already tracks them when
		// their sizes arrive.
		cache.put(first);
		cache.put(second);
		cache.put(third);
		first.set(values[0], 40);
		second.set(values[1], 40);
		assertTrue(first.isStrong() && second.isStrong());

		// Sizes now sum to 40+40+40 = 120 > 100, so the oldest, first, loses its strong reference
		// and 80 remains.
		third.set(values[2], 40);

		assertFalse(first.isStrong());
		assertTrue(second.isStrong() && third.isStrong());
		// A released slot stays registered, and lookup by identifier returns the same instance
		// typed as ValueSlot.
		assertSame(second, cache.getSlotForIdentifier("second", ValueSlot.class));

		// Used again, second stays past the next limit; the least recently used, third, goes.
		assertSame(values[1], second.getValue());
		// Setting first again brings the total back to 120. Because second was just read, third is
		// now the least recently used and is released instead.
		first.set(values[0], 40);
		assertTrue(first.isStrong() && second.isStrong());
		assertFalse(third.isStrong());
	}
}
