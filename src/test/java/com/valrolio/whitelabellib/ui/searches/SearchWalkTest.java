/*
 * Walks one new search end to end from the home screen: home opens the searches list, which opens
 * the form. The form's localities, property types and price sub-screens are each opened and
 * confirmed in turn. The search is then launched without registering and its results are counted.
 * Finally the restarted searches list must show it with its criteria summarised.
 */
package com.valrolio.whitelabellib.ui.searches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.valrolio.testing.TestPlatform;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;
import com.valrolio.whitelabellib.ui.home.HomeActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.localities.LocalitiesFormActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.localities.LocalityChooserActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.price.PriceRangeFormActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.propertytypes.PropertyTypesChooserActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** A new user's search, from the home screen. */
public class SearchWalkTest extends SearchesTestSupport {

	@Test
	public void searchShowsItsResultsAndIsListedWithItsCriteria() throws Exception {
		final WhiteLabelApplication app = whiteLabelApp();
		final ActivityController<HomeActivity> home = start(HomeActivity.class, HomeActivity.createIntent(app));
		click(home.get(), R.id.home_commands_searches);
		// Earlier screens are only paused and stopped, not destroyed, so they stay around to be
		// restarted or torn down at the end. next builds each following screen from the exact
		// intent that was started and checks its class.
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
		// The suggestion list fills after the typed text is handled, so the test idles until
		// exactly one row is listed rather than asserting at once.
		assertTrue(TestPlatform.idleUntil(() -> found.getAdapter().getCount() == 1));
		// row binds position 0 through the adapter. Clicking it must finish the chooser with a
		// result, which giveResult asserts.
		found.performItemClick(row(found, 0), 0, 0);
		// The chooser was started by the localities screen, not by the form. Its result therefore
		// goes back there first, and only then is the localities screen confirmed to the form.
		giveResult(localities.get(), chooser);
		confirm(form.get(), localities, R.id.localitiesform_confirm);
		final ActivityController<PropertyTypesChooserActivity> types = open(form.get(), R.id.searchform_propertytypes, PropertyTypesChooserActivity.class);
		((ListView) types.get().findViewById(R.id.propertytypeschooser_list)).performItemClick(null, 0, 0);
		confirm(form.get(), types, R.id.propertytypeschooser_confirm);
		final ActivityController<PriceRangeFormActivity> price = open(form.get(), R.id.searchform_price, PriceRangeFormActivity.class);
		type(price.get(), R.id.pricerangeform_min, "200000");
		type(price.get(), R.id.pricerangeform_max, "350000");
		confirm(form.get(), price, R.id.pricerangeform_confirm);

		// It opens its results: the stand-in's apartments 1001, 1006 and 1008.
		click(form.get(), R.id.searchform_launch);
		// Cancelling the register dialog launches the search without a name, so it is kept as a
		// history search.
		answerRegisterDialog(null);
		form.pause().stop();
		final ActivityController<AnnounceSearchResultsActivity> results = next(form.get(), AnnounceSearchResultsActivity.class);
		final ListView announces = results.get().findViewById(R.id.announcesearchresults_list);
		// Results load after the screen starts, so the test waits until the list holds exactly
		// three rows.
		assertTrue(TestPlatform.idleUntil(() -> announces.getAdapter().getCount() == 3));
		results.pause().stop().destroy();
		form.destroy();

		// Back on the searches screen, it is listed with its criteria.
		searches.restart().resume();
		final ListView list = searches.get().findViewById(R.id.searches_list);
		// Two items: a section header, as in SearchesActivityTest's list, and the new search at
		// position 1.
		assertEquals(2, list.getAdapter().getCount());
		final View listed = row(list, 1);
		// With no name, the row's first text falls back to the property types, and a price with
		// both bounds reads as "A € to B €".
		assertEquals(List.of("Apartment", "Bordeaux", "200,000 € to 350,000 €"), List.of(text(listed, R.id.search_name_or_propertytypes),
				text(listed, R.id.search_locality), text(listed, R.id.search_price_or_area)));

		searches.pause().stop().destroy();
		home.destroy();
	}
}
