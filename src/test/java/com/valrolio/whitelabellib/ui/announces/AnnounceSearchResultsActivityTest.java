/*
 * Tests the announce results screen on the sale search of master M100. It covers the first page
 * with its closing more row, loading the rest, and the date, price and area sorts with their arrow
 * icons. It also checks recreation, the retry overlay for a refused search and for an empty
 * result, and how opening an announce from a saved search clears its new count and the row's
 * unread mark. saleSearch, open and adapter are package-visible helpers. _loaded is the common
 * wait: it turns true once the modal overlay is gone and the first announce has the expected
 * identifier.
 */
package com.valrolio.whitelabellib.ui.announces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.criterias.FullTextCriteriaModel;
import com.valrolio.core.model.criterias.PriceCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.testing.TestPlatform;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.SearchesPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnnounceSearchResultsActivityTest extends TestPlatform.WhiteLabelLoaded {
	/** The white label's sales, as the search form builds them: 27 announces of master M100. */
	static SearchModel saleSearch() {
		// A fresh model on each call, so a test can add criteria without affecting another.
		final SearchModel search = new SearchModel();
		search.setUniverse(UniverseModel.saleUniverse);
		search.setCriteria("master", new AgenciesCriteriaModel("M100"));
		return search;
	}

	static ActivityController<AnnounceSearchResultsActivity> open(SearchModel search) {
		// setup takes the activity to resumed with the intent createIntent builds from the search.
		return Robolectric.buildActivity(AnnounceSearchResultsActivity.class,
				AnnounceSearchResultsActivity.createIntent(search, RuntimeEnvironment.getApplication())).setup();
	}

	static AnnounceSearchResultsAdapter adapter(AnnounceSearchResultsActivity results) {
		return (AnnounceSearchResultsAdapter) ((ListView) results.findViewById(R.id.announcesearchresults_list)).getAdapter();
	}

	private static boolean _loaded(AnnounceSearchResultsActivity results, String firstIdentifier) {
		final AnnounceSearchResultsAdapter adapter = adapter(results);
		// The first identifier tells a finished sort apart from the previous order, which would
		// also have no overlay and some rows.
		return results.findViewById(R.id.announcesearchresults_modal).getVisibility() == View.GONE && adapter.getAnnouncesHolder().size() > 0
				&& adapter.getAnnouncesHolder().get(0).getIdentifier().equals(firstIdentifier);
	}

	private static int _arrow(AnnounceSearchResultsActivity results, int buttonId) {
		final Drawable arrow = ((Button) results.findViewById(buttonId)).getCompoundDrawables()[2];
		// Index 2 of getCompoundDrawables is the right-hand drawable; 0 means no arrow, otherwise
		// it is the resource id the drawable was created from.
		return arrow == null ? 0 : shadowOf(arrow).getCreatedFromResId();
	}

	private static String _sortAndWait(AnnounceSearchResultsActivity results, int buttonId, String firstIdentifier) {
		results.findViewById(buttonId).performClick();
		// The loading overlay must already be visible before any idling, so the click shows it at
		// once.
		assertEquals(View.VISIBLE, results.findViewById(R.id.announcesearchresults_modal_loading).getVisibility());
		assertTrue(TestPlatform.idleUntil(() -> _loaded(results, firstIdentifier)));
		// The second identifier lets callers check a second position of the new order.
		return adapter(results).getAnnouncesHolder().get(1).getIdentifier();
	}

	@Test
	public void firstPageNewestFirstThenMoreAndSorts() {
		final ActivityController<AnnounceSearchResultsActivity> controller = open(saleSearch());
		final AnnounceSearchResultsActivity results = controller.get();
		final ListView list = results.findViewById(R.id.announcesearchresults_list);
		final AnnounceSearchResultsAdapter adapter = adapter(results);

		assertTrue(TestPlatform.idleUntil(() -> _loaded(results, "1019")));
		// 21 rows are 20 announces plus the more row at position 20.
		assertEquals(21, adapter.getCount());
		assertEquals("1008", adapter.getAnnouncesHolder().get(1).getIdentifier());
		assertEquals(R.drawable.c_arrow_down_grey_icn, _arrow(results, R.id.sorts_date));
		final View more = adapter.getView(20, null, list);
		assertEquals(results.getString(R.string.announcesearchresults_more_announces),
				((TextView) more.findViewById(R.id.more_item_text)).getText().toString());

		// Tapping the more row loads the rest: 27 announces in all, and the count then equals the
		// size, so the more row is gone once nothing is left.
		list.performItemClick(more, 20, 20);
		assertEquals(View.VISIBLE, results.findViewById(R.id.announcesearchresults_modal_loading).getVisibility());
		assertTrue(TestPlatform.idleUntil(() -> adapter.getAnnouncesHolder().size() == 27));
		assertEquals(27, adapter.getCount());
		assertEquals("1020", adapter.getAnnouncesHolder().get(20).getIdentifier());

		// Price: cheapest first, a second tap the dearest first; area: smallest first. The arrow follows.
		assertEquals("1002", _sortAndWait(results, R.id.sorts_price, "1013"));
		assertEquals(R.drawable.c_arrow_up_grey_icn, _arrow(results, R.id.sorts_price));
		assertEquals(0, _arrow(results, R.id.sorts_date));
		assertEquals(21, adapter.getCount());
		// A second tap on price reverses the order (1025, then 1018) and the arrow points down.
		assertEquals("1018", _sortAndWait(results, R.id.sorts_price, "1025"));
		assertEquals(R.drawable.c_arrow_down_grey_icn, _arrow(results, R.id.sorts_price));
		// Area sorts smallest first (1013, then 1024) with the up arrow, and price loses its
		// arrow.
		assertEquals("1024", _sortAndWait(results, R.id.sorts_area, "1013"));
		assertEquals(R.drawable.c_arrow_up_grey_icn, _arrow(results, R.id.sorts_area));
		assertEquals(0, _arrow(results, R.id.sorts_price));
		controller.pause().stop().destroy();
	}

	@Test
	public void turnedAfterTheFirstPageItShowsTheRowsWithoutOverlay() {
		final ActivityController<AnnounceSearchResultsActivity> controller = open(saleSearch());
		assertTrue(TestPlatform.idleUntil(() -> _loaded(controller.get(), "1019")));

		controller.recreate();
		final AnnounceSearchResultsActivity turned = controller.get();
		// Right after recreation the new activity already has 21 rows and no overlay, without any
		// wait.
		assertEquals(21, ((ListView) turned.findViewById(R.id.announcesearchresults_list)).getCount());
		assertEquals(View.GONE, turned.findViewById(R.id.announcesearchresults_modal).getVisibility());
		controller.pause().stop().destroy();
	}

	@Test
	public void anErrorOffersRetryAndNoResultSaysSo() {
		// The stand-in refuses a price that is not a range with 400.
		final SearchModel refused = saleSearch();
		refused.setCriteria("price", new FullTextCriteriaModel("cheap"));
		ActivityController<AnnounceSearchResultsActivity> controller = open(refused);
		final AnnounceSearchResultsActivity results = controller.get();
		final TextView retryText = results.findViewById(R.id.announcesearchresults_modal_retry_text);

		// A refused request shows the retry part of the overlay, hides the loading part and sets
		// the retry text.
		assertTrue(TestPlatform.idleUntil(() -> results.findViewById(R.id.announcesearchresults_modal_retry).getVisibility() == View.VISIBLE));
		assertEquals(View.GONE, results.findViewById(R.id.announcesearchresults_modal_loading).getVisibility());
		assertEquals(results.getString(R.string.announcesearchresults_retry), retryText.getText().toString());

		// The holder's own search model is edited, so the retry sends the sale search without the
		// price criterion and the first page loads normally.
		adapter(results).getAnnouncesHolder().getSearch().setCriteria("price", null);
		results.findViewById(R.id.announcesearchresults_modal_retry_button).performClick();
		assertEquals(View.VISIBLE, results.findViewById(R.id.announcesearchresults_modal_loading).getVisibility());
		assertTrue(TestPlatform.idleUntil(() -> _loaded(results, "1019")));
		assertEquals(21, adapter(results).getCount());
		controller.pause().stop().destroy();

		final SearchModel none = saleSearch();
		// No sale matches this price criterion, so the same overlay shows the "none" text and the
		// list has no rows, not even a more row.
		none.setCriteria("price", new PriceCriteriaModel(5000000, 0));
		controller = open(none);
		final AnnounceSearchResultsActivity empty = controller.get();
		assertTrue(TestPlatform.idleUntil(() -> empty.findViewById(R.id.announcesearchresults_modal_retry).getVisibility() == View.VISIBLE));
		assertEquals(empty.getString(R.string.announcesearchresults_none),
				((TextView) empty.findViewById(R.id.announcesearchresults_modal_retry_text)).getText().toString());
		assertEquals(0, adapter(empty).getCount());
		controller.pause().stop().destroy();
	}

	@Test
	public void aSavedSearchIsReadAndATapOpensTheAnnounceWhichLosesItsUnreadMark() {
		final SearchesPreferences searches = SearchesPreferences.instance(_app);
		final SearchModel saved = saleSearch();
		saved.setIdentifier(searches.generateSearchIdentifier());
		saved.setName("Sales");
		// The saved search starts with 3 new announces; opening its results must set a read date
		// and clear the count.
		saved.setNewCount(3);
		assertTrue(searches.save(saved));

		final ActivityController<AnnounceSearchResultsActivity> controller = open(saved);
		final AnnounceSearchResultsActivity results = controller.get();
		final ListView list = results.findViewById(R.id.announcesearchresults_list);
		assertTrue(TestPlatform.idleUntil(() -> _loaded(results, "1019")));
		final SearchModel read = searches.readAllSearches(true, false).get(0);
		assertTrue(read.getReadDate() > 0);
		assertEquals(0, read.getNewCount());

		final View row = adapter(results).getView(1, null, list);
		assertEquals("337,000 €", ((TextView) row.findViewById(R.id.announce_item_price)).getText().toString());
		assertEquals("Bordeaux (33000)", ((TextView) row.findViewById(R.id.announce_item_locality)).getText().toString());
		assertEquals("Apartment • 69 m² • 3 rooms", ((TextView) row.findViewById(R.id.announce_item_others)).getText().toString());
		// Row 1 carries the unread mark before it is opened.
		assertEquals(View.VISIBLE, row.findViewById(R.id.announce_unread).getVisibility());
		list.performItemClick(row, 1, 1);
		final Intent intent = shadowOf(results).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals(AnnouncesDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// The results activity is stopped but not destroyed while the details run, so restart and
		// resume return to the same list and row views.
		controller.pause().stop();
		final ActivityController<AnnouncesDetailsActivity> details = Robolectric.buildActivity(AnnouncesDetailsActivity.class, intent).setup();
		details.pause().stop().destroy();

		// Back on the results, the opened row is redrawn without its unread mark; the others keep theirs.
		controller.restart().resume();
		assertTrue(TestPlatform.idleUntil(() -> list.getChildAt(1).findViewById(R.id.announce_unread).getVisibility() == View.INVISIBLE));
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.announce_unread).getVisibility());
		controller.pause().stop().destroy();
	}
}
