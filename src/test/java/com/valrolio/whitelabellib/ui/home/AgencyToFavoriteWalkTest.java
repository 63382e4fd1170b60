/*
 * Robolectric walk through several screens, kept on a hand-managed back stack of activity
 * controllers. Each screen is opened from the intent that the top one started, and the top screen
 * is stopped first; going back destroys the top and restarts the one below. The path goes home,
 * agencies list, agency details, its sales, the first announce and its second picture, then back;
 * after a favorite is set and the stack returns home, the favorites command is enabled and the
 * favorite is listed.
 */
package com.valrolio.whitelabellib.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.ui.agencies.AgenciesDetailsActivity;
import com.valrolio.whitelabellib.ui.agencies.AgenciesListActivity;
import com.valrolio.whitelabellib.ui.announces.AnnouncePicturesActivity;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;
import com.valrolio.whitelabellib.ui.announces.AnnouncesDetailsActivity;
import com.valrolio.whitelabellib.ui.favorites.FavoritesActivity;
import com.valrolio.testing.TestPlatform;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A user's walk from the home screen to an agency's announce made a favorite. */
@RunWith(RobolectricTestRunner.class)
public class AgencyToFavoriteWalkTest extends TestPlatform {
	/**
	 * Controllers in launch order; the last entry is the top activity, and the walk's helpers read
	 * and change only that end.
	 */
	private final List<ActivityController<? extends Activity>> _stack = new ArrayList<ActivityController<? extends Activity>>();

	/** Starts the activity that the top one started, stopping the top one as the framework does. */
	private <A extends Activity> A _open(Class<A> type) {
		// The next screen must be the type the top activity actually started; the top one is
		// paused and stopped before the new one is set up, in lifecycle order.
		final Activity top = _stack.get(_stack.size() - 1).get();
		final Intent intent = shadowOf(top).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		_stack.get(_stack.size() - 1).pause().stop();
		final ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
		_stack.add(controller);
		return controller.get();
	}

	/** Finishes the top activity and brings back the one below. */
	private void _back() {
		// Removes and destroys the top controller, then restarts, starts and resumes the one now
		// on top, so that screen refreshes from state changed in the meantime.
		_stack.remove(_stack.size() - 1).pause().stop().destroy();
		_stack.get(_stack.size() - 1).restart().start().resume();
	}

	private static void _tapRow(Activity activity, int listId, int position) {
		final ListView listView = (ListView)activity.findViewById(listId);
		// Waits until the list has a row at that position before clicking it, because list rows
		// are filled asynchronously.
		assertTrue(TestPlatform.idleUntil(() -> listView.getChildCount() > position));
		listView.performItemClick(listView.getChildAt(position), position, position);
	}

	private static String _text(Activity activity, int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	@Test
	public void fromHomeToAnAgencysAnnounceAndItsPicturesThenFindItInTheFavorites() {
		final WhiteLabelApplication app = (WhiteLabelApplication)RuntimeEnvironment.getApplication();
		final ActivityController<HomeActivity> homeController = Robolectric.buildActivity(HomeActivity.class).setup();
		_stack.add(homeController);
		final HomeActivity home = homeController.get();
		// The agencies command is enabled only once the white label data has loaded; favorites
		// stays disabled because none exist yet.
		assertTrue(TestPlatform.idleUntil(() -> app.getWhiteLabelHolder().get() != null && home.findViewById(R.id.home_commands_whitelabel).isEnabled()));
		assertFalse(home.findViewById(R.id.home_commands_favorites).isEnabled());

		home.findViewById(R.id.home_commands_whitelabel).performClick();
		final AgenciesListActivity agencies = _open(AgenciesListActivity.class);
		_tapRow(agencies, R.id.agencieslist_list, 0);

		final AgenciesDetailsActivity agency = _open(AgenciesDetailsActivity.class);
		assertEquals("Stub Realty Bordeaux Centre", _text(agency, R.id.agencydetails_name));
		// The "11 for sale" count matches the 11 rows that the sales search then lists.
		assertEquals("11 for sale", _text(agency, R.id.agencydetails_sales));
		agency.findViewById(R.id.agencydetails_sales).performClick();

		final AnnounceSearchResultsActivity results = _open(AnnounceSearchResultsActivity.class);
		final ListView resultsList = (ListView)results.findViewById(R.id.announcesearchresults_list);
		assertTrue(TestPlatform.idleUntil(() -> resultsList.getAdapter().getCount() == 11));
		_tapRow(results, R.id.announcesearchresults_list, 0);

		final AnnouncesDetailsActivity details = _open(AnnouncesDetailsActivity.class);
		// Opened on row 0 of the 11 results, the details screen shows "1 / 11".
		assertEquals("1 / 11", _text(details, R.id.announcesdetails_position));
		assertTrue(TestPlatform.idleUntil(() -> details.findViewById(R.id.announcedetails_modal).getVisibility() == View.GONE));
		assertEquals("337,000 €", _text(details, R.id.announcedetails_header_price));
		// The second picture frame opens the pictures screen on "2 / 4", and back returns to the
		// still-existing details screen.
		details.findViewById(R.id.announcedetails_picture_2_frame).performClick();

		final AnnouncePicturesActivity pictures = _open(AnnouncePicturesActivity.class);
		assertEquals("2 / 4", _text(pictures, R.id.announcepictures_position));
		_back();

		// Favoriting here changes the label to its remove text; the stack is then unwound to home
		// through the same restarts a user would trigger.
		details.findViewById(R.id.announcedetails_favorite).performClick();
		assertEquals("Remove from favorites", _text(details, R.id.announcedetails_favorite));
		while(_stack.size() > 1) _back();

		// After the restart, the home screen enables the favorites command because one favorite
		// now exists.
		assertTrue(home.findViewById(R.id.home_commands_favorites).isEnabled());
		home.findViewById(R.id.home_commands_favorites).performClick();
		final FavoritesActivity favorites = _open(FavoritesActivity.class);
		final ListView favoritesList = (ListView)favorites.findViewById(R.id.favorites_list);
		assertTrue(TestPlatform.idleUntil(() -> favoritesList.getChildCount() == 1));
		assertEquals("337,000 €", ((TextView)favoritesList.getChildAt(0).findViewById(R.id.consultation_announce_price)).getText().toString());
		assertEquals("Bordeaux (33000)", ((TextView)favoritesList.getChildAt(0).findViewById(R.id.consultation_announce_locality)).getText().toString());

		// The favorites screen is fully torn down; home was already stopped by _open, so only
		// destroy is needed.
		_stack.remove(_stack.size() - 1).pause().stop().destroy();
		_stack.remove(0).destroy();
	}
}
