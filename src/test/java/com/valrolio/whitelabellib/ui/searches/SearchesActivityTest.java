/*
 * Tests the saved-searches screen against searches written directly through SearchesPreferences.
 * It runs first with nothing saved, where the empty state shows tips and a new-search button. It
 * then runs with one registered and seven history searches. It checks the list layout and how
 * history is trimmed, the new-announce counts fetched per search, and each row's summary. It also
 * checks the open and modify actions, and deletion by long press through a confirmation dialog.
 */
package com.valrolio.whitelabellib.ui.searches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.values.PropertyTypeValue;
import com.valrolio.core.model.criterias.AreaCriteriaModel;
import com.valrolio.core.model.criterias.LocalitiesCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.criterias.PropertyTypesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.testing.TestPlatform;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;

import java.time.Instant;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SearchesActivityTest extends SearchesTestSupport {

	@Test
	public void listsBothSectionsWithCountsAndOpensModifiesAndDeletes() throws Exception {
		final WhiteLabelApplication app = whiteLabelApp();

		// No search yet: the tips with the white label's 27 sales and 13 rents; new search opens the form.
		final ActivityController<SearchesActivity> empty = start(SearchesActivity.class, SearchesActivity.createIntent(false, app));
		assertEquals(View.VISIBLE, empty.get().findViewById(R.id.searches_empty).getVisibility());
		// The tips sum both universes' counts: 27 + 13 = 40.
		assertEquals("40 announces are waiting for you.", text(empty.get(), R.id.searches_tips1));
		click(empty.get(), R.id.searches_new);
		// The started form is only checked for its class, then torn down.
		next(empty.get(), SearchFormActivity.class).pause().stop().destroy();
		empty.pause().stop().destroy();

		// A registered search read on 2025-04-01; of seven history searches the five newest stay.
		final SearchesPreferences preferences = SearchesPreferences.instance(app);
		final SearchModel registered = _search("registered", "Bordeaux flats", UniverseModel.saleUniverse, 1);
		// The read date is stored in epoch milliseconds; announces newer than it are the ones
		// counted as new.
		registered.setReadDate(Instant.parse("2025-04-01T00:00:00Z").toEpochMilli());
		registered.setCriteria("loc_keys", new LocalitiesCriteriaModel(Collections.singletonList(new LocalityModel("L33063", "Bordeaux", "33000", 7))));
		registered.setCriteria("property_type", new PropertyTypesCriteriaModel(Collections.singletonList(new PropertyTypeValue("1"))));
		registered.setCriteria("price", new PriceCriteriaModel(200000, 350000));
		preferences.save(registered);
		// Creation dates 10 to 16 give the history searches a fixed order. Going by the assertions
		// below, history2 sits at position 3 until it is deleted, and then history3 moves up.
		for (int i = 0; i != 7; ++i) {
			final SearchModel history = _search("history" + i, null, UniverseModel.rentUniverse, 10 + i);
			history.setCriteria("property_type", new PropertyTypesCriteriaModel(Collections.singletonList(new PropertyTypeValue("2"))));
			history.setCriteria("area", new AreaCriteriaModel(40, 0));
			preferences.save(history);
		}

		final ActivityController<SearchesActivity> controller = start(SearchesActivity.class, SearchesActivity.createIntent(false, app));
		final SearchesActivity screen = controller.get();
		final ListView list = screen.findViewById(R.id.searches_list);
		// 8 items: the registered search and the five kept history searches, plus two headers, the
		// History one at position 2.
		assertEquals(8, list.getAdapter().getCount());
		assertEquals("History", text(row(list, 2), R.id.section_header_title));

		// Counts from the service: 1001 and 1008 are newer than the read date; 1034 and 1040 for the history.
		assertTrue(TestPlatform.idleUntil(() -> "2".equals(text(row(list, 1), R.id.search_new_count))));
		final View registeredRow = row(list, 1);
		assertTrue(registeredRow.findViewById(R.id.search_new_count).isSelected());
		assertEquals(List.of(R.drawable.t_search_sale_icn, "Bordeaux flats", "Bordeaux", "200,000 € to 350,000 €", "2"), _shown(registeredRow));
		final View historyRow = row(list, 3);
		// A history row has no name, so it shows its property type. With no locality criterion it
		// shows "All localities". An area criterion of 40 with max 0 reads as an open "From"
		// range.
		assertEquals(List.of(R.drawable.t_search_rent_icn, "House", "All localities", "From 40 m²", "2"), _shown(historyRow));

		// A row opens its results; modify opens the form on it.
		registeredRow.findViewById(R.id.search_open).performClick();
		final Intent results = shadowOf(screen).getNextStartedActivity();
		assertEquals(AnnounceSearchResultsActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("registered", ((SearchModel) results.getParcelableExtra("search")).getIdentifier());
		// The modify view starts the form on the same search, so its summaries must show the
		// registered criteria.
		registeredRow.findViewById(R.id.search_modify).performClick();
		final ActivityController<SearchFormActivity> form = next(screen, SearchFormActivity.class);
		assertEquals("Bordeaux", text(form.get(), R.id.searchform_localities));
		assertEquals("Apartment", text(form.get(), R.id.searchform_propertytypes));
		form.pause().stop().destroy();

		// A long press asks, and yes deletes the history search.
		assertTrue(historyRow.findViewById(R.id.search_open).performLongClick());
		assertEquals("Delete this search from the history?", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// confirmDeletion clicks the positive button and idles the main looper, so the list update
		// is done before the counts below are checked.
		confirmDeletion();
		// After the deletion: 7 items, history3 at position 3, and 4 history searches left in
		// storage.
		assertEquals(7, list.getAdapter().getCount());
		assertEquals("history3", ((SearchModel) list.getAdapter().getItem(3)).getIdentifier());
		assertEquals(4, preferences.readAllSearches(false, true).size());
		controller.pause().stop().destroy();
	}

	/**
	 * Builds a bare search. A null name puts it in the history section and a name puts it in the
	 * registered one, as the list's sections expect here.
	 */
	private static SearchModel _search(String identifier, String name, UniverseModel universe, long creationDate) {
		final SearchModel search = new SearchModel();
		search.setIdentifier(identifier);
		search.setName(name);
		search.setUniverse(universe);
		search.setCreationDate(creationDate);
		return search;
	}

	/** A search row's universe icon, name or property types, localities, price or area, and new count. */
	private static List<Object> _shown(View row) {
		// getCreatedFromResId gives the drawable resource the icon was set from, so it can be
		// compared with an R.drawable id.
		return List.of(shadowOf(((ImageView) row.findViewById(R.id.search_universe)).getDrawable()).getCreatedFromResId(),
				text(row, R.id.search_name_or_propertytypes), text(row, R.id.search_locality), text(row, R.id.search_price_or_area),
				text(row, R.id.search_new_count));
	}
}
