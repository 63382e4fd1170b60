/*
 * Checks that announces, agencies, white labels and searches keep their content through both a
 * Parcel round trip (throughParcel) and a JSON round trip through J (throughJSON). Each copy is
 * compared with its source by serialized JSON through assertSameJSON, then by values read back
 * through getters. The first two tests fetch their models from the platform returned by
 * CoreTestSupport.startPlatform. The third builds its search locally and also checks the
 * parameters the search writes for a request.
 */
package com.valrolio.core.model;

import static com.valrolio.core.CoreTestSupport.assertSameJSON;
import static com.valrolio.core.CoreTestSupport.throughJSON;
import static com.valrolio.core.CoreTestSupport.throughParcel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Application;

import com.talrirex.mobile.data.values.IntegerValue;
import com.talrirex.mobile.misc.J;
import com.valrolio.core.CoreTestSupport;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.agencies.WhiteLabelModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.AnnounceRemoteImageDescriptor;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.criterias.AnnounceIdCriteriaModel;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.NumberOfRoomsCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * What an Intent, a Bundle or a file carries comes back whole from a Parcel and from J's JSON.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoundTripTest {

	/**
	 * Fetches announce 1001 and completes it with announceDetails, so the copies also carry
	 * pictures and contact data from the details.
	 */
	@Test
	public void announceWithItsDetails() throws Exception {
		final PlatformModel platform = CoreTestSupport.startPlatform();
		// A search on the announce identifier criterion, with 0 and 1 as the range, yields one
		// announce, taken at index 0.
		final AnnounceModel partial = CoreTestSupport.searchAnnounces(CoreTestSupport.search(UniverseModel.saleUniverse,
			SearchModel.AnnounceIdentifierKey, new AnnounceIdCriteriaModel("1001")), 0, 1, null, platform).announces.get(0);
		final AnnounceModel announce = CoreTestSupport.announceDetails(partial, platform);

		final AnnounceModel parcelCopy = throughParcel(announce, AnnounceModel.CREATOR);
		final AnnounceModel jsonCopy = throughJSON(announce);
		// The Parcel copy must serialize exactly like the source, link included.
		assertSameJSON(announce, parcelCopy);
		// The service sends no link: the parser keeps "", which J.optFString reads back as null.
		final JSONObject withoutLink = J.serialize(announce);
		// Removing the key from the expected side leaves every other field of the JSON copy to be
		// compared.
		withoutLink.getJSONObject("data").remove("link");
		assertSameJSON(withoutLink, J.serialize(jsonCopy));
		for (final AnnounceModel copy : Arrays.asList(parcelCopy, jsonCopy)) {
			// assertSame checks identity, so the copy must resolve its universe to the shared
			// saleUniverse instance rather than to an equal new object.
			assertSame(UniverseModel.saleUniverse, copy.getUniverse());
			assertEquals("1", copy.getPropertyType().getIdentifier());
			assertEquals(301000, ((IntegerValue) copy.getPropertyValue(AnnounceModel.PriceKey)).getValue());
			assertEquals(3, copy.getPictureDescriptors().size());
			// The third picture, at index 2, must keep its identifier and give the same URI as the
			// source's picture for a 480 by 300 request.
			final AnnounceRemoteImageDescriptor picture = copy.getPictureDescriptors().get(2);
			assertEquals("1001", picture.getIdentifier());
			assertEquals(announce.getPictureDescriptors().get(2).bestURIForSize(480, 300), picture.bestURIForSize(480, 300));
			assertEquals("bordeaux@stub-realty.example", copy.getContact().getEmailAddress());
		}
	}

	@Test
	public void agenciesAndTheirWhiteLabel() throws Exception {
		final List<AgencyModel> agencies = CoreTestSupport.retrieveAgencies(CoreTestSupport.startPlatform());
		// The white label joins the MASTER identifier with the agencies just fetched, so its
		// copies are checked against that live list.
		final WhiteLabelModel whiteLabel = new WhiteLabelModel(CoreTestSupport.MASTER, agencies);

		// Only the second agency, at index 1, is round-tripped.
		final AgencyModel agency = agencies.get(1);
		for (final AgencyModel copy : Arrays.asList(throughParcel(agency, AgencyModel.CREATOR), throughJSON(agency))) {
			assertSameJSON(agency, copy);
			// Description and the per-universe count map are compared directly as well as through
			// the JSON comparison.
			assertNotNull(copy.getDescription());
			assertEquals(agency.getDescription(), copy.getDescription());
			assertEquals(agency.getCountByUniverseMap(), copy.getCountByUniverseMap());
		}
		for (final WhiteLabelModel copy : Arrays.asList(throughParcel(whiteLabel, WhiteLabelModel.CREATOR), throughJSON(whiteLabel))) {
			assertSameJSON(whiteLabel, copy);
			assertEquals(3, copy.getAgencies().size());
			assertEquals(40, copy.getAnnouncesCount());
			assertNull(copy.getLoneUniverse());
			// A lookup by presto identifier on the copy must still find the agency "P103".
			assertEquals("Stub Realty Pessac", copy.findAgencyByPrestoIdentifier("P103").getName());
		}
	}

	@Test
	public void searchWithCriteria() throws Exception {
		// Builds a lux-sale search with seven criteria without contacting the platform, then sets
		// its identity, dates and new count.
		final SearchModel search = CoreTestSupport.search(UniverseModel.luxSaleUniverse,
			SearchModel.AnnouncesLocalitiesKey, new LocalitiesCriteriaModel(Arrays.asList(new LocalityModel("L33063", "Bordeaux", "33000", 7))),
			SearchModel.AnnouncesPropertyTypesKey, new PropertyTypesCriteriaModel(Arrays.asList(new PropertyTypeValue("1"), new PropertyTypeValue("3"))),
			SearchModel.AnnouncesPriceKey, new PriceCriteriaModel(100000, 0),
			SearchModel.AnnouncesAreaKey, new AreaCriteriaModel(40, 120),
			SearchModel.AnnouncesNumberOfRoomsKey, new NumberOfRoomsCriteriaModel(0, 4),
			SearchModel.AnnouncesMasterIdentifiersKey, new AgenciesCriteriaModel(CoreTestSupport.MASTER),
			SearchModel.AnnouncesPrestoIdentifiersKey, new AgenciesCriteriaModel("P101"));
		search.setIdentifier("s1");
		search.setName("Bordeaux flats");
		// Dates are epoch milliseconds, and the read date comes 100 s after the creation date.
		search.setCreationDate(1_700_000_000_000L);
		search.setReadDate(1_700_000_100_000L);
		search.setNewCount(4);
		final JSONObject parameters = new JSONObject();
		// fillParametersJSON writes each criterion into the given object under its request key,
		// for example "price", "property_type" and "presto".
		search.fillParametersJSON(parameters);
		assertEquals("{\"min\":100000}", parameters.getJSONObject("price").toString());
		// Property types come out as a string array in the order they were given.
		assertEquals("[\"1\",\"3\"]", parameters.getJSONArray("property_type").toString());
		assertEquals("[\"P101\"]", parameters.getJSONArray("presto").toString());

		for (final SearchModel copy : Arrays.asList(throughParcel(search, SearchModel.CREATOR), throughJSON(search))) {
			assertSameJSON(search, copy);
			assertSame(UniverseModel.luxSaleUniverse, copy.getUniverse());
			final JSONObject copyParameters = new JSONObject();
			copy.fillParametersJSON(copyParameters);
			// The copy must write the same parameters as the source, so every criterion came back
			// with its values.
			assertSameJSON(parameters, copyParameters);
			// Setting a criterion to null removes it.
			copy.setCriteria(SearchModel.AnnouncesPriceKey, null);
			assertNull(copy.getCriteria(SearchModel.AnnouncesPriceKey));
			// reset clears the remaining criteria, shown here on the area criterion.
			copy.reset();
			assertNull(copy.getCriteria(SearchModel.AnnouncesAreaKey));
		}
		// The universe is changed after the loop, and both round trips must resolve the new
		// identifier to the luxRentUniverse instance.
		search.setUniverse(UniverseModel.luxRentUniverse);
		assertSame(UniverseModel.luxRentUniverse, throughJSON(search).getUniverse());
		assertSame(UniverseModel.luxRentUniverse, throughParcel(search, SearchModel.CREATOR).getUniverse());
		// The identifier registry still holds six universes after all these copies.
		assertEquals(6, UniverseModel.universeByIdentifierMap.size());
	}

}
