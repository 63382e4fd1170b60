/*
 * Searches the master's sale localities whose text matches "b" through GetLocalitiesWebClient and
 * checks their names, counts, order and key. Each locality is turned into a "name count" string so
 * order and counts are checked together.
 */
package com.valrolio.core.webclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valrolio.core.CoreTestSupport;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.criterias.FullTextCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetLocalitiesWebClientTest {

	@Test
	public void findsTheLocalitiesMatchingATypedTextSortedByCount() throws Exception {
		final SearchModel search = CoreTestSupport.search(UniverseModel.saleUniverse,
			SearchModel.LocalitiesMasterIdentifiersKey, new AgenciesCriteriaModel(CoreTestSupport.MASTER),
			SearchModel.LocalitiesFullTextKey, new FullTextCriteriaModel("b"));
		final CoreTestSupport.Delivery<List<LocalityModel>> delivery = new CoreTestSupport.Delivery<>();
		final GetLocalitiesWebClient client = new GetLocalitiesWebClient(delivery.listener(GetLocalitiesWebClientListener.class), CoreTestSupport.context());
		// launch returns true once the request is started; the list comes through the listener.
		assertTrue(client.launch(search, true, CoreTestSupport.startPlatform()));
		final List<LocalityModel> localities = delivery.await();

		final List<String> names = new ArrayList<String>();
		for (final LocalityModel locality : localities) {
			names.add(locality.getName() + " " + locality.getCount());
		}
		// The first two come in decreasing count, Bordeaux with 7 before Le Bouscat with 4.
		assertEquals(Arrays.asList("Bordeaux 7", "Le Bouscat 4"), names.subList(0, 2));
		// The remaining two both have a count of 2, so their order is not fixed and they are
		// compared as a set.
		assertEquals(new HashSet<String>(Arrays.asList("Bègles 2", "Blanquefort 2")), new HashSet<String>(names.subList(2, names.size())));
		// The locality key of Bordeaux is its identifier "L33063".
		assertEquals("L33063", localities.get(0).getKey());
	}

}
