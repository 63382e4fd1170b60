/*
 * Launches GetHomeGalleryWebClient for a postcode and waits for the announce list it delivers. A
 * search with a universe is refused with UnsupportedOperationException when launched, and nothing
 * is delivered. JUnit builds a new instance per test, so each test has its own delivery and
 * client.
 */
package com.valrolio.core.webclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.valrolio.core.CoreTestSupport;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetHomeGalleryWebClientTest {

	/**
	 * Collects the list the client's listener receives, read through await or value.
	 */
	private final CoreTestSupport.Delivery<List<AnnounceModel>> _delivery = new CoreTestSupport.Delivery<>();
	private final GetHomeGalleryWebClient _client = new GetHomeGalleryWebClient(_delivery.listener(GetHomeGalleryWebClientListener.class), CoreTestSupport.context());

	@Test
	public void retrievesTheAnnouncesAroundAPostcode() throws Exception {
		// search(null) gives a search with no universe, the only kind this client accepts.
		assertTrue(_client.launch(CoreTestSupport.search(null), "69003", CoreTestSupport.startPlatform()));
		final List<AnnounceModel> announces = _delivery.await();

		// Five announces come back around postcode 69003.
		assertEquals(5, announces.size());
	}

	@Test
	public void aSearchWithAUniverseIsRefusedAtLaunch() throws Exception {
		final PlatformModel platform = CoreTestSupport.startPlatform();
		try {
			// The refusal is thrown by launch itself, on the calling thread.
			_client.launch(CoreTestSupport.search(UniverseModel.saleUniverse), "33000", platform);
			fail();
		} catch (UnsupportedOperationException expected) {
			// Nothing reached the listener, so the refused launch delivered no value.
			assertNull(_delivery.value);
		}
	}

}
