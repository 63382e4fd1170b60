/*
 * Drives the search form screen under Robolectric through the helpers of SearchesTestSupport. Each
 * test starts the form from an intent, clicks its views, and answers the sub-screens and dialogs
 * it opens. It then checks what the form shows, which activity it starts next and what
 * SearchesPreferences holds afterwards. Every controller is paused, stopped and destroyed before
 * the test moves on or ends.
 */
package com.valrolio.whitelabellib.ui.searches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.price.PriceRangeFormActivity;

import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class SearchFormActivityTest extends SearchesTestSupport {

	/**
	 * Checks three things. The sale/rent selector shows with sale preselected, and switching
	 * universe clears a chosen price. A white label whose agencies offer only one universe hides
	 * the selector and forces that universe.
	 */
	@Test
	public void universeSelectorDropsThePriceAndHidesForALoneUniverse() throws Exception {
		final WhiteLabelApplication app = whiteLabelApp();
		final ActivityController<SearchFormActivity> controller = start(SearchFormActivity.class, SearchFormActivity.createIntent(app));
		final SearchFormActivity form = controller.get();
		assertEquals(View.VISIBLE, form.findViewById(R.id.searchform_universes).getVisibility());
		assertTrue(form.findViewById(R.id.searchform_sale).isSelected());
		assertFalse(form.findViewById(R.id.searchform_rent).isSelected());

		// open clicks the price row and builds the PriceRangeFormActivity the form started for a
		// result. confirm clicks its confirm button and hands the result back to the form, so the
		// summary can only be read after this round trip.
		final ActivityController<PriceRangeFormActivity> price = open(form, R.id.searchform_price, PriceRangeFormActivity.class);
		type(price.get(), R.id.pricerangeform_min, "100000");
		confirm(form, price, R.id.pricerangeform_confirm);
		// The minimum 100000 comes back with a thousands separator and a euro sign, shown as an
		// open-ended "From" range because no maximum was typed.
		assertEquals("From 100,000 €", text(form, R.id.searchform_price));

		// Switching to rent must reset the price, so the summary is expected to fall back to the
		// label shown without a price criterion.
		click(form, R.id.searchform_rent);
		assertTrue(form.findViewById(R.id.searchform_rent).isSelected() && !form.findViewById(R.id.searchform_sale).isSelected());
		assertEquals("Any price", text(form, R.id.searchform_price));
		// The first form is torn down before the agencies change, so only the second form reads
		// the replaced list.
		controller.pause().stop().destroy();

		// A white label whose only agency sells: a rent search opens in sale, without the selector.
		final AgencyModel agency = app.getWhiteLabelHolder().get().getAgencies().get(0);
		// Replaces the retrieved agencies with one copy of the first agency that keeps its
		// identifier, name, locality and logo. The copy's per-universe map holds only the sale
		// universe. The trailing 0, 1, null arguments are passed as they stand.
		app.getWhiteLabelHolder().onRetrievedAgencies(Collections.singletonList(new AgencyModel(agency.getIdentifier(), null, null,
				agency.getName(), null, agency.getLocality(), null, null, null, null, 0, 0, agency.getLogoDescriptor(),
				Collections.singletonMap(UniverseModel.saleUniverse, 27))), 0, 1, null);
		// A search set to rent is given to the form so the test can see the form override its
		// universe.
		final SearchModel rentSearch = new SearchModel();
		rentSearch.setIdentifier("rent");
		rentSearch.setUniverse(UniverseModel.rentUniverse);
		final ActivityController<SearchFormActivity> lone = start(SearchFormActivity.class, SearchFormActivity.createIntent(rentSearch, app));
		// Expected: the selector is gone and sale is selected even though the search asked for
		// rent.
		assertEquals(View.GONE, lone.get().findViewById(R.id.searchform_universes).getVisibility());
		assertTrue(lone.get().findViewById(R.id.searchform_sale).isSelected());
		lone.pause().stop().destroy();
	}

	/**
	 * Each _launch starts a fresh form, so each call adds at most one saved search. Going by these
	 * assertions, readAllSearches(true, false) returns the registered list and (false, true) the
	 * history list.
	 */
	@Test
	public void launchSavesANamedSearchAsRegisteredAndAnUnnamedOneAsHistoryThenOpensTheResults() throws Exception {
		final WhiteLabelApplication app = whiteLabelApp();
		final SearchesPreferences preferences = SearchesPreferences.instance(app);

		// A name saves a registered search, with the white label's master, and the results open on it.
		final SearchModel named = _launch(SearchFormActivity.createIntent(app), "  Bordeaux  ");
		final List<SearchModel> registered = preferences.readAllSearches(true, false);
		assertEquals(List.of("Bordeaux", "Bordeaux"), List.of(registered.get(0).getName(), named.getName()));
		// The results receive the search under the same identifier it was stored with.
		assertEquals(registered.get(0).getIdentifier(), named.getIdentifier());
		// Only the type of the criterion under the key master is checked, not its content.
		assertTrue(named.getCriteria("master") instanceof AgenciesCriteriaModel);

		// No name (just search, or a blank name) saves history searches.
		assertNull(_launch(SearchFormActivity.createIntent(app), null).getName());
		assertNull(_launch(SearchFormActivity.createIntent(app), " ").getName());
		assertEquals(2, preferences.readAllSearches(false, true).size());

		// A named search launched again asks nothing and stays registered.
		assertEquals(named.getIdentifier(), _launch(SearchFormActivity.createIntent(named, app), "").getIdentifier());
		assertEquals(1, preferences.readAllSearches(true, false).size());
	}

	/**
	 * Guards the register dialog's legibility. The question's text colour and the theme's
	 * colorBackground must differ by more than 0.4 in Color.luminance, on its 0 to 1 scale. For
	 * example, black text on white gives 1.0 and passes, while two near-identical colours give
	 * close to 0 and fail.
	 */
	@Test
	public void theRegisterQuestionReadsOnTheDialogBackground() throws Exception {
		final ActivityController<SearchFormActivity> form = start(SearchFormActivity.class, SearchFormActivity.createIntent(whiteLabelApp()));
		click(form.get(), R.id.searchform_launch);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		final TypedValue background = new TypedValue();
		// With resolveRefs true, resolveAttribute follows references, so background.data ends up
		// holding the final colour int.
		dialog.getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
		final int questionColor = ((TextView) dialog.findViewById(R.id.register_question)).getCurrentTextColor();
		assertTrue(Math.abs(Color.luminance(questionColor) - Color.luminance(background.data)) > 0.4f);
		form.pause().stop().destroy();
	}

	/** Launches the form's search, naming it in the register dialog ("": no dialog); returns the results' search. */
	private static SearchModel _launch(Intent intent, String name) {
		final ActivityController<SearchFormActivity> form = start(SearchFormActivity.class, intent);
		click(form.get(), R.id.searchform_launch);
		final Dialog dialog = ShadowDialog.getLatestDialog();
		// Whether a dialog is actually showing is compared, not just whether one is non-null,
		// since getLatestDialog can return a dialog created before this form started.
		assertEquals(!"".equals(name), (dialog != null) && dialog.isShowing());
		if (!"".equals(name)) {
			answerRegisterDialog(name);
		}
		// getNextStartedActivity removes the intent from the shadow's list of started intents, so
		// each launch's results intent is read exactly once.
		final Intent results = shadowOf(form.get()).getNextStartedActivity();
		form.pause().stop().destroy();
		assertEquals(AnnounceSearchResultsActivity.class.getName(), results.getComponent().getClassName());
		// The search reaches the results as a Parcelable extra named search.
		return results.getParcelableExtra("search");
	}
}
