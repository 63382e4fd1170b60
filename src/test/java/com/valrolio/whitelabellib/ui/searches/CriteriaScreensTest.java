/*
 * Robolectric tests of the search form's criteria screens, built on SearchesTestSupport helpers
 * that open a screen from a form button, type into fields and return a screen's result to its
 * caller. The localities test adds three towns through the chooser, edits one, deletes one,
 * confirms, and then clears the list. The second test sets property types, price, area and rooms,
 * checks the labels and the JSON parameters of the launched search, and then clears each criterion
 * again.
 */
package com.valrolio.whitelabellib.ui.searches;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.testing.TestPlatform;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.ui.searches.criterias.area.AreaRangeFormActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.localities.LocalitiesFormActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.localities.LocalityChooserActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.numberofrooms.NumberOfRoomsChooserActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.price.PriceRangeFormActivity;
import com.valrolio.whitelabellib.ui.searches.criterias.propertytypes.PropertyTypesChooserActivity;

import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The criteria screens, each opened from its button on the search form and answering it. */
public class CriteriaScreensTest extends SearchesTestSupport {

	@Test
	public void localitiesFormAddsUpToThreeEditsAndDeletesThroughTheChooser() throws Exception {
		final SearchFormActivity form = _form();
		final ActivityController<LocalitiesFormActivity> localities = open(form, R.id.searchform_localities, LocalitiesFormActivity.class);
		final ListView chosen = localities.get().findViewById(R.id.localitiesform_list);

		// The chooser searches as the text changes, lists matches with counts, leaves out those chosen
		// ("33": the six other towns, busiest first), and returns the tapped one.
		ActivityController<LocalityChooserActivity> chooser = open(localities.get(), R.id.localitiesform_add, LocalityChooserActivity.class);
		// "bor" matches only Bordeaux; after it is picked, "33" matches the six other towns with
		// Mérignac first, and "pessac" adds the third.
		assertEquals("Bordeaux (33000) 7 announces", _search(chooser, "bor", 1));
		_pick(localities, chooser);
		chooser = open(localities.get(), R.id.localitiesform_add, LocalityChooserActivity.class);
		assertEquals("Mérignac (33700) 5 announces", _search(chooser, "33", 6));
		_pick(localities, chooser);
		chooser = open(localities.get(), R.id.localitiesform_add, LocalityChooserActivity.class);
		_search(chooser, "pessac", 1);
		_pick(localities, chooser);
		assertEquals(3, chosen.getAdapter().getCount());
		// With three localities, the add frame becomes invisible, so no fourth can be added.
		assertEquals(View.INVISIBLE, localities.get().findViewById(R.id.localitiesform_add_frame).getVisibility());

		// Edit opens the chooser on the locality's name, that one still offered; the pick replaces it.
		row(chosen, 0).findViewById(R.id.locality_edit).performClick();
		// The edit button opens the chooser for a result, prefilled with the locality's name.
		final ActivityController<LocalityChooserActivity> edit = nextForResult(localities.get(), LocalityChooserActivity.class);
		assertEquals("Bordeaux", text(edit.get(), R.id.localitychooser_search));
		// With no new text, the existing "Bordeaux" query must still list one row, so the locality
		// being edited is still offered.
		_search(edit, null, 1);
		_search(edit, "talence", 1);
		_pick(localities, edit);

		// Deleting one makes room again; confirming gives the form its criterion.
		row(chosen, 1).findViewById(R.id.locality_delete).performClick();
		assertEquals(View.VISIBLE, localities.get().findViewById(R.id.localitiesform_add_frame).getVisibility());
		confirm(form, localities, R.id.localitiesform_confirm);
		assertEquals("Talence, Pessac", text(form, R.id.searchform_localities));

		// An empty list clears the criterion.
		final ActivityController<LocalitiesFormActivity> again = open(form, R.id.searchform_localities, LocalitiesFormActivity.class);
		final ListView againList = again.get().findViewById(R.id.localitiesform_list);
		// Row 1 is deleted before row 0, so the second index still exists after the first removal.
		row(againList, 1).findViewById(R.id.locality_delete).performClick();
		row(againList, 0).findViewById(R.id.locality_delete).performClick();
		confirm(form, again, R.id.localitiesform_confirm);
		assertEquals("All localities", text(form, R.id.searchform_localities));
	}

	@Test
	public void eachCriterionScreenReturnsItsCriterionAndAnEmptyChoiceClearsIt() throws Exception {
		final SearchFormActivity form = _form();
		// Rows 1 then 0 are checked, and the label lists them as "Apartment, House".
		_choose(form, R.id.searchform_propertytypes, PropertyTypesChooserActivity.class, R.id.propertytypeschooser_list, R.id.propertytypeschooser_confirm, 1, 0);
		assertEquals("Apartment, House", text(form, R.id.searchform_propertytypes));
		_range(form, R.id.searchform_price, PriceRangeFormActivity.class, R.id.pricerangeform_min, "100000", R.id.pricerangeform_max, "300000", R.id.pricerangeform_confirm);
		assertEquals("100,000 € to 300,000 €", text(form, R.id.searchform_price));
		// An empty minimum with a maximum of 80 gives "Up to 80 m²" and an area parameter holding
		// only max.
		_range(form, R.id.searchform_area, AreaRangeFormActivity.class, R.id.arearangeform_min, "", R.id.arearangeform_max, "80", R.id.arearangeform_confirm);
		assertEquals("Up to 80 m²", text(form, R.id.searchform_area));
		// Rows 3 then 2 give the range "3 rooms to 4 rooms", sent as min 3 and max 4.
		_choose(form, R.id.searchform_number_of_rooms, NumberOfRoomsChooserActivity.class, R.id.numberofroomschooser_list, R.id.numberofroomschooser_confirm, 3, 2);
		assertEquals("3 rooms to 4 rooms", text(form, R.id.searchform_number_of_rooms));

		// The launched search sends the four criteria to the service.
		form.findViewById(R.id.searchform_launch).performClick();
		// Launching shows a dialog first; its cancel button is tapped, and then the started
		// intent's "search" extra is read.
		ShadowDialog.getLatestDialog().findViewById(R.id.register_cancel).performClick();
		final JSONObject parameters = new JSONObject();
		((SearchModel) shadowOf(form).getNextStartedActivity().getParcelableExtra("search")).fillParametersJSON(parameters);
		// Each of the four criteria appears under its own key in the parameters filled from the
		// launched search.
		assertEquals("[\"1\",\"2\"]", parameters.get("property_type").toString());
		assertEquals("{\"min\":100000,\"max\":300000}", parameters.get("price").toString());
		assertEquals("{\"max\":80}", parameters.get("area").toString());
		assertEquals("{\"min\":3,\"max\":4}", parameters.get("nb_rooms").toString());

		// The choosers open on the current choice; unchecking it, or emptying a range, clears the criterion.
		_choose(form, R.id.searchform_propertytypes, PropertyTypesChooserActivity.class, R.id.propertytypeschooser_list, R.id.propertytypeschooser_confirm, 0, 1);
		_range(form, R.id.searchform_price, PriceRangeFormActivity.class, R.id.pricerangeform_min, "", R.id.pricerangeform_max, "", R.id.pricerangeform_confirm);
		_range(form, R.id.searchform_area, AreaRangeFormActivity.class, R.id.arearangeform_min, "", R.id.arearangeform_max, "", R.id.arearangeform_confirm);
		// Rows 2 and 3 are the ones checked earlier; tapping them clears the rooms criterion.
		_choose(form, R.id.searchform_number_of_rooms, NumberOfRoomsChooserActivity.class, R.id.numberofroomschooser_list, R.id.numberofroomschooser_confirm, 2, 3);
		assertEquals(List.of("All property types", "Any price", "Any area", "Any number of rooms"), List.of(text(form, R.id.searchform_propertytypes),
				text(form, R.id.searchform_price), text(form, R.id.searchform_area), text(form, R.id.searchform_number_of_rooms)));
	}

	/**
	 * Starts a fresh search form from its own createIntent.
	 */
	private static SearchFormActivity _form() throws Exception {
		return start(SearchFormActivity.class, SearchFormActivity.createIntent(whiteLabelApp())).get();
	}

	/** Opens a range screen from its button, types both bounds and confirms. */
	private static void _range(SearchFormActivity form, int buttonId, Class<? extends Activity> type, int minId, String min, int maxId, String max, int confirmId) {
		// Both bounds are typed, even empty ones, before confirming, so an empty string clears
		// that bound.
		final ActivityController<? extends Activity> screen = open(form, buttonId, type);
		type(screen.get(), minId, min);
		type(screen.get(), maxId, max);
		confirm(form, screen, confirmId);
	}

	/** Opens a chooser from its button, taps those rows and confirms. */
	private static void _choose(SearchFormActivity form, int buttonId, Class<? extends Activity> type, int listId, int confirmId, int... positions) {
		// Each tap toggles a row; the chooser opens on the current choice, so tapping a checked
		// row unchecks it.
		final ActivityController<? extends Activity> screen = open(form, buttonId, type);
		for (int position : positions) {
			((ListView) screen.get().findViewById(listId)).performItemClick(null, position, position);
		}
		confirm(form, screen, confirmId);
	}

	/** Types the text (if any), waits until the service shows that many localities, and returns the first row's texts. */
	private static String _search(ActivityController<LocalityChooserActivity> chooser, String text, int count) {
		if (text != null) {
			type(chooser.get(), R.id.localitychooser_search, text);
		}
		// The first two letters of the field, lowercased, must appear in row 0's summary, so stale
		// rows from an earlier query are not accepted; for "33" the prefix "33" matches "Mérignac
		// (33700)". A field shorter than two characters would throw here.
		final String prefix = text(chooser.get(), R.id.localitychooser_search).substring(0, 2).toLowerCase();
		final ListView list = chooser.get().findViewById(R.id.localitychooser_list);
		assertTrue(TestPlatform.idleUntil(() -> list.getAdapter().getCount() == count
				&& text(row(list, 0), R.id.locality_summary).toLowerCase().contains(prefix)));
		// Row 0's summary and count joined by a space, e.g. "Bordeaux (33000) 7 announces".
		return text(row(list, 0), R.id.locality_summary) + " " + text(row(list, 0), R.id.locality_count);
	}

	/** Taps the first row, and hands the chooser's result back to the localities form. */
	private static void _pick(ActivityController<LocalitiesFormActivity> localities, ActivityController<LocalityChooserActivity> chooser) {
		final ListView list = chooser.get().findViewById(R.id.localitychooser_list);
		list.performItemClick(row(list, 0), 0, 0);
		// The chooser's result is handed back to the localities form as an activity result, so the
		// form adds or replaces the locality.
		giveResult(localities.get(), chooser);
	}
}
