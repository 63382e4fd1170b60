/*
 * Walks through the app screen by screen and compares the exact ordered list of tags sent to ATTag
 * with the expected sequence. Each click is made on an activity, the activity it started is read
 * from its shadow, and _open opens that one. _open records each controller in _opened and spaces
 * page views apart in wall-clock time. Every opened controller is torn down at the end, newest
 * first.
 */
package com.valrolio.whitelabellib.tracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.at.ATTag;
import com.valrolio.testing.TestPlatform;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.ui.agencies.AgenciesDetailsActivity;
import com.valrolio.whitelabellib.ui.agencies.AgenciesListActivity;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;
import com.valrolio.whitelabellib.ui.announces.AnnouncesDetailsActivity;
import com.valrolio.whitelabellib.ui.home.HomeActivity;
import com.valrolio.whitelabellib.ui.searches.SearchFormActivity;
import com.valrolio.whitelabellib.ui.searches.SearchesActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class TrackingTest extends TestPlatform.WhiteLabelLoaded {

	/**
	 * Controllers in opening order, so the teardown loop can walk them in reverse.
	 */
	private final List<ActivityController<?>> _opened = new ArrayList<>();
	/**
	 * Wall-clock time of the last page view; it starts at 0, so the first open does not wait.
	 */
	private long _lastPageView;

	/**
	 * Opens the activity the previous one started and gives it the window focus, which tracks its page
	 * view. EventsTrackingCenter drops a page view within 125 ms of the last one by System.currentTimeMillis(),
	 * which Robolectric's clock does not drive here, so that time is let pass first.
	 */
	private <A extends Activity> A _open(Class<A> type, Intent intent) {
		// Guards that the previous screen started the expected class, since buildActivity would
		// otherwise open the given type with an intent meant for another screen.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		final ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
		_opened.add(controller);
		// The wait must outlast the 125 ms window, so 130 ms leaves a 5 ms margin.
		assertTrue(TestPlatform.idleUntil(() -> System.currentTimeMillis() > _lastPageView + 130));
		controller.windowFocusChanged(true);
		// Taken after the focus change, so the next open measures from when this page view was
		// tracked.
		_lastPageView = System.currentTimeMillis();
		return controller.get();
	}

	private static Intent _next(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aWalkThroughTheAppSendsThePlannedTagsWithTheirData() {
		final HomeActivity home = _open(HomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
		// The walk waits until the whitelabel command is enabled, so its later click lands on an
		// enabled button.
		assertTrue(TestPlatform.idleUntil(() -> home.findViewById(R.id.home_commands_whitelabel).isEnabled()));

		home.findViewById(R.id.home_commands_searches).performClick();
		final SearchesActivity searches = _open(SearchesActivity.class, _next(home));
		searches.findViewById(R.id.searches_new).performClick();
		final SearchFormActivity form = _open(SearchFormActivity.class, _next(searches));
		form.findViewById(R.id.searchform_rent).performClick();

		// Home is still alive after the searches branch, so the agencies branch starts from the
		// same activity and its next started intent.
		home.findViewById(R.id.home_commands_whitelabel).performClick();
		final AgenciesListActivity agencies = _open(AgenciesListActivity.class, _next(home));
		shadowOf((ListView) agencies.findViewById(R.id.agencieslist_list)).performItemClick(0);
		final AgenciesDetailsActivity agency = _open(AgenciesDetailsActivity.class, _next(agencies));
		agency.findViewById(R.id.agencydetails_sales).performClick();
		final AnnounceSearchResultsActivity results = _open(AnnounceSearchResultsActivity.class, _next(agency));
		final ListView resultsList = (ListView) results.findViewById(R.id.announcesearchresults_list);
		// Results arrive later than the screen opens; the walk waits for more than one row before
		// tapping the first.
		assertTrue(TestPlatform.idleUntil(() -> resultsList.getAdapter().getCount() > 1));
		shadowOf(resultsList).performItemClick(0);
		_open(AnnouncesDetailsActivity.class, _next(results));

		// Some pages send two tags, a plain page name and then a coded one carrying identifiers
		// such as M100 or P101 and A101; the rent choice sends a click:action tag rather than a
		// navigation one.
		assertEquals(Arrays.asList(
				"page:home", "page:21_000000M100",
				"click:navigation:home::searches",
				"page:searches",
				"click:navigation:searches::new_search",
				"page:search_engine",
				"click:action:Rent",
				"click:navigation:home::agencies",
				"page:agency", "page:21_P101000000_A101",
				"click:navigation:21_P101000000_A101_Sale",
				"page:results",
				"click:navigation:results::open_announce",
				"page:announce", "page:21_P101000000_A101_Sale"),
				ATTag.getInstance().getSentTags());

		// Newest first, unwinding the screens the way a back stack would.
		for (int index = _opened.size() - 1; index >= 0; --index)
			_opened.get(index).pause().stop().destroy();
	}
}
