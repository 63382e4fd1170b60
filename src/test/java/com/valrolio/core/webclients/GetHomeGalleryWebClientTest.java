package com.valrolio.core.webclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.CoreTestSupport;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.testing.TestPlatform;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetHomeGalleryWebClientTest {

	private List<AnnounceModel> _announces;
	private Exception _exception;

	private final GetHomeGalleryWebClient _client = new GetHomeGalleryWebClient(new GetHomeGalleryWebClientListener() {
		@Override
		public void onRetrievedHomeGallery(List<AnnounceModel> announces, GetHomeGalleryWebClient webClient) {
			_announces = announces;
		}
		@Override
		public void onWebClientException(Exception exception, WebClient<?, ?> webClient) {
			_exception = exception;
		}
	}, CoreTestSupport.context());

	@Test
	public void retrievesTheAnnouncesAroundAPostcode() throws Exception {
		assertTrue(_client.launch(CoreTestSupport.search(null), "69003", CoreTestSupport.startPlatform()));
		assertTrue(TestPlatform.idleUntil(() -> _announces != null || _exception != null));

		assertNull(_exception);
		assertEquals(5, _announces.size());
		for (final AnnounceModel announce : _announces) {
			assertTrue(announce.getLocality().getPostalCode().startsWith("69"));
		}
	}

	@Test
	public void aSearchWithAUniverseIsRefusedAtLaunch() throws Exception {
		final PlatformModel platform = CoreTestSupport.startPlatform();
		try {
			_client.launch(CoreTestSupport.search(UniverseModel.saleUniverse), "33000", platform);
			fail();
		} catch (UnsupportedOperationException expected) {
			assertNull(_announces);
		}
	}

}
