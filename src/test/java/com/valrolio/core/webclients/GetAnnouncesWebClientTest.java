/*
 * Checks that an announce search narrows its results for each kind of criterion. The test fetches
 * all 27 sale announces of the master, then runs one search per added criterion. For each added
 * criterion, it checks that exactly the announces a local predicate accepts come back. _search
 * builds the base search with an optional extra criterion, _integer reads integer properties with
 * 0 for a missing one, and _assertFilters compares each filtered search with the full list.
 */
package com.valrolio.core.webclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talrirex.mobile.data.values.IntegerValue;
import com.valrolio.core.CoreTestSupport;
import com.valrolio.core.CoreTestSupport.Announces;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.criterias.CriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;

import java.util.Arrays;
import java.util.function.Predicate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GetAnnouncesWebClientTest {

	/**
	 * A platform is started before each test and used by every search.
	 */
	private PlatformModel _platform;

	@Before
	public void startPlatform() {
		_platform = CoreTestSupport.startPlatform();
	}

	/** The master's sale announces, with one more criterion when key is not null. */
	private Announces _search(String key, CriteriaModel criteria) throws Exception {
		// The master criterion stays on every search, so each filter is measured against the same
		// 27 announces.
		final SearchModel search = CoreTestSupport.search(UniverseModel.saleUniverse,
			SearchModel.AnnouncesMasterIdentifiersKey, new AgenciesCriteriaModel(CoreTestSupport.MASTER));
		if (key != null) {
			search.setCriteria(key, criteria);
		}
		// The range 0 to 100 is wide enough for all 27 results, which lets _assertFilters require
		// the list size to equal the total.
		return CoreTestSupport.searchAnnounces(search, 0, 100, null, _platform);
	}

	private static int _integer(AnnounceModel announce, String propertyKey) {
		final IntegerValue value = (IntegerValue) announce.getPropertyValue(propertyKey);
		// A missing value counts as 0, so for the 150000 to 350000 price range an announce without
		// a price is expected to be filtered out.
		return value != null ? value.getValue() : 0;
	}

	private static void _assertFilters(Announces all, Announces filtered, Predicate<AnnounceModel> criterion) {
		// The filtered total must be above 0 and below the full total, so the criterion really
		// narrows the results and does not match none or all.
		assertTrue(filtered.total > 0 && filtered.total < all.total);
		assertEquals(filtered.total, filtered.announces.size());
		for (final AnnounceModel announce : all.announces) {
			// For each announce of the full list, the predicate and membership in the filtered
			// result must agree; the identifier is the message that names a mismatch.
			assertEquals(announce.getIdentifier(), criterion.test(announce), filtered.identifiers().contains(announce.getIdentifier()));
		}
	}

	@Test
	public void filtersByEachCriterionInTheSearchUniverse() throws Exception {
		final Announces all = _search(null, null);
		assertEquals(27, all.total);
		for (final AnnounceModel announce : all.announces) {
			// The base search returns only sale announces, compared by instance.
			assertTrue(announce.getUniverse() == UniverseModel.saleUniverse);
		}

		_assertFilters(all, _search(SearchModel.AnnouncesLocalitiesKey, new LocalitiesCriteriaModel(Arrays.asList(new LocalityModel("L33063", "Bordeaux", "33000", 0)))),
			announce -> announce.getLocality().getName().equals("Bordeaux"));
		_assertFilters(all, _search(SearchModel.AnnouncesPropertyTypesKey, new PropertyTypesCriteriaModel(Arrays.asList(new PropertyTypeValue("1"), new PropertyTypeValue("2")))),
			announce -> Arrays.asList("1", "2").contains(announce.getPropertyType().getIdentifier()));
		// The predicate takes both bounds as inclusive, so a price of exactly 150000 or 350000 is
		// expected in the result.
		_assertFilters(all, _search(SearchModel.AnnouncesPriceKey, new PriceCriteriaModel(150000, 350000)),
			announce -> _integer(announce, AnnounceModel.PriceKey) >= 150000 && _integer(announce, AnnounceModel.PriceKey) <= 350000);
		_assertFilters(all, _search(SearchModel.AnnouncesPrestoIdentifiersKey, new AgenciesCriteriaModel("P101")),
			announce -> announce.getAgencyPrestoIdentifier().equals("P101"));
	}

}
