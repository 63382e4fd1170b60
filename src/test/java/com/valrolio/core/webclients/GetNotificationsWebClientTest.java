/*
 * GetNotificationsWebClient takes a list of searches, and for each one sets the number of
 * announces new since its read date, then delivers the same searches. Three searches of the master
 * are built with different universes, criteria and read dates. The test checks each count after
 * delivery.
 */
package com.valrolio.core.webclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valrolio.core.CoreTestSupport;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;

import java.time.Instant;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetNotificationsWebClientTest {

	/**
	 * Builds a search on the master's announces in the given universe, with a read date taken from
	 * an ISO-8601 instant or 0 when none is given.
	 */
	private static SearchModel _search(UniverseModel universe, String readDate) {
		final SearchModel search = CoreTestSupport.search(universe, SearchModel.AnnouncesMasterIdentifiersKey, new AgenciesCriteriaModel(CoreTestSupport.MASTER));
		// Instant.parse reads the ISO text, and toEpochMilli gives the milliseconds stored as the
		// read date.
		search.setReadDate(readDate != null ? Instant.parse(readDate).toEpochMilli() : 0);
		return search;
	}

	@Test
	public void countsTheNewAnnouncesOfEachSearchSinceItsReadDate() throws Exception {
		final SearchModel bordeauxSales = _search(UniverseModel.saleUniverse, "2025-05-01T00:00:00Z");
		bordeauxSales.setCriteria(SearchModel.AnnouncesLocalitiesKey, new LocalitiesCriteriaModel(Arrays.asList(new LocalityModel("L33063", "Bordeaux", "33000", 7))));
		final SearchModel rents = _search(UniverseModel.rentUniverse, "2025-06-01T03:00:00Z");
		final SearchModel neverReadSales = _search(UniverseModel.saleUniverse, null);
		final CoreTestSupport.Delivery<List<SearchModel>> delivery = new CoreTestSupport.Delivery<>();
		final GetNotificationsWebClient client = new GetNotificationsWebClient(delivery.listener(GetNotificationsWebClientListener.class), CoreTestSupport.context());
		assertTrue(client.launch(Arrays.asList(bordeauxSales, rents, neverReadSales), CoreTestSupport.startPlatform()));

		// The delivered list holds the same search objects in the same order, and the counts are
		// written into those objects.
		assertEquals(Arrays.asList(bordeauxSales, rents, neverReadSales), delivery.await());
		// Three Bordeaux sale announces are newer than 1 May 2025 at midnight UTC.
		assertEquals(3, bordeauxSales.getNewCount());
		assertEquals(2, rents.getNewCount());
		// With a read date of 0 every sale announce of the master counts as new: all 27, the same
		// total a plain sale search of the master returns.
		assertEquals(27, neverReadSales.getNewCount());
	}

}
