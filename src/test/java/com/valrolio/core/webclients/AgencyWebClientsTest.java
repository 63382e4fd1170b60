/*
 * Checks the agency web clients against the platform listening on TestPlatform.PORT. The first
 * test reads the master's agencies with identifiers, locality, per-universe counts and logo URLs,
 * and repeats the fetch with a prefix that has no final slash. The second launches
 * GetAgencyWebClient for one announce. A CoreTestSupport.Delivery supplies the listener, and await
 * returns what it received.
 */
package com.valrolio.core.webclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.valrolio.core.CoreTestSupport;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.testing.TestPlatform;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AgencyWebClientsTest {

	@Test
	public void retrievesTheAgenciesOfAMasterWithLogosAndCounts() throws Exception {
		final List<AgencyModel> agencies = CoreTestSupport.retrieveAgencies(CoreTestSupport.startPlatform());

		// The platform lists three agencies for the master.
		assertEquals(3, agencies.size());
		final AgencyModel bordeaux = agencies.get(0);
		assertEquals("P101", bordeaux.getPrestoIdentifier());
		assertEquals("Bordeaux", bordeaux.getLocality().getName());
		// Counts are keyed by the universe instances: 11 announces for sale and 5 for rent.
		assertEquals(Integer.valueOf(11), bordeaux.getCountByUniverseMap().get(UniverseModel.saleUniverse));
		assertEquals(Integer.valueOf(5), bordeaux.getCountByUniverseMap().get(UniverseModel.rentUniverse));
		// Asking the logo descriptor for 80 by 50 gives a URL requesting w=100 and h=62 from the
		// image service, under the same host and port as the platform.
		assertEquals("http://127.0.0.1:" + TestPlatform.PORT + "/get_image.php?key=ag&parent=A101&id=lg101&w=100&h=62",
			bordeaux.getLogoDescriptor().bestURIForSize(80, 50).toString());

		// A prefix given without its last slash reaches the same service.
		final PlatformModel slashless = new PlatformModel("fr", "fr", "http://127.0.0.1:" + TestPlatform.PORT,
			Collections.emptyList(), Collections.emptyList());
		assertEquals(3, CoreTestSupport.retrieveAgencies(slashless).size());
	}

	@Test
	public void retrievesTheAgencyOfAnAnnounce() throws Exception {
		final PlatformModel platform = CoreTestSupport.startPlatform();
		// The first rent announce of agency P102 gives the announce whose agency is fetched.
		final AnnounceModel announce = CoreTestSupport.searchAnnounces(CoreTestSupport.search(UniverseModel.rentUniverse,
			SearchModel.AnnouncesPrestoIdentifiersKey, new AgenciesCriteriaModel("P102")), 0, 1, null, platform).announces.get(0);
		final CoreTestSupport.Delivery<AgencyModel> delivery = new CoreTestSupport.Delivery<>();
		// launch returns true once the request is started, and the agency arrives later through
		// the listener.
		assertTrue(new GetAgencyWebClient(delivery.listener(GetAgencyWebClientListener.class)).launch(announce, platform));
		final AgencyModel agency = delivery.await();

		// The agency behind the P102 announce carries identifier A102 and its own contact address.
		assertEquals("A102", agency.getIdentifier());
		assertEquals("Stub Realty Mérignac", agency.getName());
		assertEquals("merignac@stub-realty.example", agency.getEmailAddress());
	}

}
