package com.valrolio.whitelabellib.ui.searches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.valrolio.testing.TestPlatform;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;
import com.valrolio.whitelabellib.ui.home.HomeActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.localities.LocalitiesFormActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.localities.LocalityChooserActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.price.PriceRangeFormActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.propertytypes.PropertyTypesChooserActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Issue 6 as a new user tries it, from the home screen. */
public class SearchWalkTest extends SearchesTestSupport {

	@Test
	public void namedSearchShowsItsResultsAndIsListedWithItsCriteriaThenAHistorySearchIsDeleted() throws Exception {
		final WhiteLabelApplication app = whiteLabelApp();
		final ActivityController<HomeActivity> home = start(HomeActivity.class, HomeActivity.createIntent(app));
		click(home.get(), R.id.home_commands_searches);
		home.pause().stop();
		final ActivityController<SearchesActivity> searches = next(home.get(), SearchesActivity.class);
		click(searches.get(), R.id.searches_new);
		searches.pause().stop();
		final ActivityController<SearchFormActivity> form = next(searches.get(), SearchFormActivity.class);

		// Bordeaux, apartments, 200,000 to 350,000 €.
		final ActivityController<LocalitiesFormActivity> localities = open(form.get(), R.id.searchform_localities, LocalitiesFormActivity.class);
		final ActivityController<LocalityChooserActivity> chooser = open(localities.get(), R.id.localitiesform_add, LocalityChooserActivity.class);
		type(chooser.get(), R.id.localitychooser_search, "Bordeaux");
		final ListView found = chooser.get().findViewById(R.id.localitychooser_list);
		assertTrue(TestPlatform.idleUntil(() -> found.getAdapter().getCount() == 1));
		found.performItemClick(row(found, 0), 0, 0);
		giveResult(localities.get(), chooser);
		confirm(form.get(), localities, R.id.localitiesform_confirm);
		final ActivityController<PropertyTypesChooserActivity> types = open(form.get(), R.id.searchform_propertytypes, PropertyTypesChooserActivity.class);
		((ListView) types.get().findViewById(R.id.propertytypeschooser_list)).performItemClick(null, 0, 0);
		confirm(form.get(), types, R.id.propertytypeschooser_confirm);
		final ActivityController<PriceRangeFormActivity> price = open(form.get(), R.id.searchform_price, PriceRangeFormActivity.class);
		type(price.get(), R.id.pricerangeform_min, "200000");
		type(price.get(), R.id.pricerangeform_max, "350000");
		confirm(form.get(), price, R.id.pricerangeform_confirm);

		// Named, it opens its results: the stand-in's apartments 1001, 1006 and 1008.
		click(form.get(), R.id.searchform_launch);
		answerRegisterDialog("Bordeaux flats");
		form.pause().stop();
		final ActivityController<AnnounceSearchResultsActivity> results = next(form.get(), AnnounceSearchResultsActivity.class);
		final ListView announces = results.get().findViewById(R.id.announcesearchresults_list);
		assertTrue(TestPlatform.idleUntil(() -> announces.getAdapter().getCount() == 3));
		results.pause().stop().destroy();
		form.destroy();

		// Back on the searches screen, it is listed with its criteria.
		searches.restart().resume();
		final ListView list = searches.get().findViewById(R.id.searches_list);
		assertEquals(2, list.getAdapter().getCount());
		final View named = row(list, 1);
		assertEquals(List.of("Bordeaux flats", "Bordeaux", "200,000 € to 350,000 €"), List.of(text(named, R.id.search_name_or_propertytypes),
				text(named, R.id.search_locality), text(named, R.id.search_price_or_area)));

		// A search launched without a name goes to the history, and a long press deletes it.
		click(searches.get(), R.id.searches_new);
		searches.pause().stop();
		final ActivityController<SearchFormActivity> unnamed = next(searches.get(), SearchFormActivity.class);
		click(unnamed.get(), R.id.searchform_launch);
		answerRegisterDialog(null);
		next(unnamed.get(), AnnounceSearchResultsActivity.class).pause().stop().destroy();
		unnamed.pause().stop().destroy();
		searches.restart().resume();
		assertEquals(4, list.getAdapter().getCount());
		row(list, 3).findViewById(R.id.search_open).performLongClick();
		confirmDeletion();
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(0, SearchesPreferences.instance(app).readAllSearches(false, true).size());

		searches.pause().stop().destroy();
		home.destroy();
	}
}
