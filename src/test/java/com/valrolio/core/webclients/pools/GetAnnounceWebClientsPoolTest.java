/*
 * GetAnnounceWebClientsPool fetches the details of an announce and reports to its observer with
 * every index that asked for it. Two launches for one announce lead to a single callback listing
 * both indices. An unknown announce is reported through onNoAnnounce. The observer records each
 * callback in _calls and keeps the last announce retrieved.
 */
package com.valrolio.core.webclients.pools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talrirex.mobile.data.values.StringValue;
import com.valrolio.core.CoreTestSupport;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.testing.TestPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetAnnounceWebClientsPoolTest {

	/** Records each callback: its kind and the indices it reports. */
	private final List<String> _calls = new ArrayList<String>();
	/**
	 * Last announce passed to onRetrievedAnnounce.
	 */
	private AnnounceModel _announce;

	/**
	 * Indices are plain strings here, used as row labels.
	 */
	private final GetAnnounceWebClientsPool<String> _pool = new GetAnnounceWebClientsPool<String>(new GetAnnounceWebClientsPoolObserver<String>() {
		@Override
		public void onRetrievedAnnounce(AnnounceModel model, List<String> indices, GetAnnounceWebClientsPool<String> pool) {
			_announce = model;
			_calls.add("retrieved " + indices);
		}
		@Override
		public void onNoAnnounce(List<String> indices, GetAnnounceWebClientsPool<String> pool) {
			_calls.add("none " + indices);
		}
		@Override
		public void onFailedAnnounceRetrieval(List<String> indices, GetAnnounceWebClientsPool<String> pool) {
			_calls.add("failed " + indices);
		}
	}, CoreTestSupport.context());

	@Test
	public void indexesAskingForOneAnnounceShareOneRequestForItsDetails() throws Exception {
		final PlatformModel platform = CoreTestSupport.startPlatform();
		final AnnounceModel partial = CoreTestSupport.searchAnnounces(CoreTestSupport.search(UniverseModel.saleUniverse,
			SearchModel.AnnouncesPrestoIdentifiersKey, new AgenciesCriteriaModel("P103")), 0, 1, null, platform).announces.get(0);
		// The search result has no contact email, so an email after the pool's fetch shows the
		// details were loaded.
		assertNull(partial.getContact().getEmailAddress());

		_pool.launch(partial, platform, "row 0");
		// Both launches for the same announce happen before the looper is idled.
		_pool.launch(partial, platform, "row 7");
		// Idling stops at the first callback, so a second one would only show if it had already
		// arrived.
		assertTrue(TestPlatform.idleUntil(() -> !_calls.isEmpty()));

		// One callback carries both indices in launch order.
		assertEquals(Arrays.asList("retrieved [row 0, row 7]"), _calls);
		assertEquals(partial.getIdentifier(), _announce.getIdentifier());
		assertEquals("pessac@stub-realty.example", _announce.getContact().getEmailAddress());
		assertEquals("05 56 00 30 01", _announce.getContact().getPhoneNumber());
		assertEquals("A103", _announce.getAgencyIdentifier());
		// The announce text is present once the details are loaded.
		assertNotNull(((StringValue) _announce.getPropertyValue(AnnounceModel.TextKey)).getValue());
	}

	@Test
	public void anUnknownAnnounceIsReportedAsNoAnnounce() throws Exception {
		final PlatformModel platform = CoreTestSupport.startPlatform();
		// Built locally with identifier 9999, an announce the platform does not know.
		final AnnounceModel unknown = new AnnounceModel("9999", null, UniverseModel.saleUniverse, null, null,
			Collections.emptyList(), Collections.emptyMap(), null, null, null, null);

		_pool.launch(unknown, platform, "row 3");
		assertTrue(TestPlatform.idleUntil(() -> !_calls.isEmpty()));

		// The unknown announce is reported through onNoAnnounce rather than as a failed retrieval.
		assertEquals(Arrays.asList("none [row 3]"), _calls);
	}

}
