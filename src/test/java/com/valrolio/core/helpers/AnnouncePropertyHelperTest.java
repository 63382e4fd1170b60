/*
 * Fetches announce 1001 of the sale universe from the local test platform through the real
 * announces client. It then checks how the shared property helper turns that announce's values
 * into display text: price, area, room and bedroom counts, property type, description and two
 * energy labels. It also checks that a property the announce lacks reads as null. It ends with the
 * class-checked lookup of value definitions, once with a matching class and once without.
 */
package com.valrolio.core.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.talrirex.mobile.data.values.defs.IntegerValueDef;
import com.valrolio.core.CoreTestSupport;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AnnounceIdCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnnouncePropertyHelperTest {

	@Test
	public void readsAndFormatsTheAnnouncePropertiesOfTheService() throws Exception {
		// Offset 0 and limit 1 with no order, so the one announce matched by identifier is the
		// first in the page.
		final AnnounceModel announce = CoreTestSupport.searchAnnounces(CoreTestSupport.search(UniverseModel.saleUniverse,
			SearchModel.AnnounceIdentifierKey, new AnnounceIdCriteriaModel("1001")), 0, 1, null, CoreTestSupport.startPlatform()).announces.get(0);
		// Taken from the singleton, so every caller with this context gets the same helper.
		final AnnouncePropertyHelper helper = AnnouncePropertyHelperSingleton.getInstance(CoreTestSupport.context());

		assertEquals("301,000 €", helper.format(announce.getPropertyValue(AnnounceModel.PriceKey)));
		assertEquals("60 m²", helper.format(announce.getPropertyValue(AnnounceModel.AreaKey)));
		assertEquals("2 rooms", helper.format(announce.getPropertyValue(AnnounceModel.NumberOfRoomsKey)));
		assertEquals("1 bedrooms", helper.format(announce.getPropertyValue(AnnounceModel.NumberOfBedroomsKey)));
		assertEquals("Apartment", helper.format(announce.getPropertyType()));
		assertEquals("Appartement T2 de 60 m² à Bordeaux, entièrement rénové.", helper.format(announce.getPropertyValue(AnnounceModel.TextKey)));
		assertEquals("C", helper.format(announce.getPropertyValue(AnnounceModel.DPEKey)));
		assertEquals("B", helper.format(announce.getPropertyValue(AnnounceModel.GHEKey)));
		// A property the announce does not carry comes back as null rather than an empty value.
		assertNull(announce.getPropertyValue(AnnounceModel.HighlightKey));

		// Locale.US is passed explicitly, so the grouping separator is a comma: 1500 gives "1,500
		// m²".
		assertEquals("1,500 m²", helper.getClassedDefinition("AreaDef", IntegerValueDef.class).format(1500, Locale.US));
		// Asking for "TextDef" as an IntegerValueDef yields null rather than throwing.
		assertNull(helper.getClassedDefinition("TextDef", IntegerValueDef.class));
	}

}
