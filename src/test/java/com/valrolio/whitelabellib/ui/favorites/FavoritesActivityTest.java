/*
 * Robolectric test of the favorites screen. A helper loads the newest announce of one agency in a
 * universe through an AnnouncesHolder and stores it as read and favorited. The test favorites a
 * sale and a rent announce, checks their rows and order, opens the second in the details screen,
 * unfavorites it there, and then uses long presses and the confirmation dialog to empty the list.
 */
package com.valrolio.whitelabellib.ui.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.AnnouncesHolder;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.ui.announces.AnnouncesDetailsActivity;
import com.valrolio.testing.TestPlatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class FavoritesActivityTest extends TestPlatform.WhiteLabelLoaded {
	/** The newest announce of agency P101 in that universe, made a favorite as the details screen does. */
	private AnnounceModel _favorite(UniverseModel universe) {
		// Builds a search in the given universe restricted to agency P101 under the "presto"
		// criterion key, then loads it through a holder with no listener.
		final SearchModel search = new SearchModel();
		search.setUniverse(universe);
		search.setCriteria("presto", new AgenciesCriteriaModel("P101"));
		final AnnouncesHolder holder = new AnnouncesHolder(null, _app);
		// Setting the search starts loading; the wait ends once at least one announce has arrived,
		// and row 0 is the one favorited.
		holder.setSearchAndOrderDirection(search, null);
		assertTrue(TestPlatform.idleUntil(() -> holder.size() > 0));
		final AnnouncesPreferences preferences = AnnouncesPreferences.instance(_app);
		preferences.markAsRead(holder.get(0));
		// The holder's first row is marked read and then favorited; setFavoritedState must return
		// true for the fixture to be used.
		assertTrue(preferences.setFavoritedState(holder.get(0), true));
		return holder.get(0);
	}

	/**
	 * Unlike the other tests' helpers, this one passes a null text through as null instead of
	 * calling toString on it.
	 */
	private static String _text(View row, int id) {
		final CharSequence text = ((TextView)row.findViewById(id)).getText();
		return text == null ? null : text.toString();
	}

	@Test
	public void listsTheFavoritesOpensOneAndRemovesThemOnALongPress() {
		final AnnounceModel sale = _favorite(UniverseModel.saleUniverse);
		final AnnounceModel rent = _favorite(UniverseModel.rentUniverse);
		// The identifiers are pinned because the order check below relies on 1008 sorting before
		// 1033.
		assertEquals("1008", sale.getIdentifier());
		assertEquals("1033", rent.getIdentifier());

		final ActivityController<FavoritesActivity> controller = Robolectric.buildActivity(FavoritesActivity.class,
				FavoritesActivity.createIntent(_app)).setup();
		final FavoritesActivity favorites = controller.get();
		final ListView listView = (ListView)favorites.findViewById(R.id.favorites_list);
		// The wait covers both rows and the second row's picture download, so the row contents
		// below are final.
		assertTrue(TestPlatform.idleUntil(() -> listView.getChildCount() == 2
				&& ((ImageView)listView.getChildAt(1).findViewById(R.id.consultation_announce_picture)).getDrawable() instanceof BitmapDrawable));
		assertEquals(View.GONE, favorites.findViewById(R.id.favorites_none).getVisibility());

		// Ordered by identifier: 1008 (sale), then 1033 (rent)
		final View row = listView.getChildAt(1);
		assertEquals(R.drawable.t_announce_rent_icn,
				shadowOf(((ImageView)row.findViewById(R.id.consultation_announce_universe)).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.t_announce_sale_icn,
				shadowOf(((ImageView)listView.getChildAt(0).findViewById(R.id.consultation_announce_universe)).getDrawable()).getCreatedFromResId());
		assertEquals("1,188 €", _text(row, R.id.consultation_announce_price));
		assertEquals("Bordeaux (33000)", _text(row, R.id.consultation_announce_locality));
		assertEquals("Apartment", _text(row, R.id.consultation_announce_propertytype));
		assertEquals("99 m² • 5 rooms", _text(row, R.id.consultation_announce_others));
		// The read date is today's date in dd/MM/yyyy followed by a trailing space, since both
		// announces were marked read during this test.
		assertEquals("Read on " + DateFormat.format("dd/MM/yyyy", System.currentTimeMillis()) + " ", _text(row, R.id.consultation_announce_readdate));

		// Tapping row 1 passes the favorites list and that position to the details screen, which
		// therefore shows "2 / 2".
		listView.performItemClick(row, 1, 1);
		final Intent intent = shadowOf(favorites).getNextStartedActivity();
		assertEquals(AnnouncesDetailsActivity.class.getName(), intent.getComponent().getClassName());
		// The favorites screen is only stopped, not destroyed, so it can be restarted later like
		// an activity returning to the front.
		controller.pause().stop();
		final ActivityController<AnnouncesDetailsActivity> details = Robolectric.buildActivity(AnnouncesDetailsActivity.class, intent).setup();
		assertEquals("2 / 2", ((TextView)details.get().findViewById(R.id.announcesdetails_position)).getText().toString());
		assertTrue(TestPlatform.idleUntil(() -> details.get().findViewById(R.id.announcedetails_modal).getVisibility() == View.GONE));
		assertEquals("1,188 €", ((TextView)details.get().findViewById(R.id.announcedetails_header_price)).getText().toString());

		// Unfavorited there, it is gone when the list comes back
		details.get().findViewById(R.id.announcedetails_favorite).performClick();
		details.pause().stop().destroy();
		controller.restart().start().resume();
		assertEquals(1, listView.getAdapter().getCount());

		// No keeps it, yes removes it
		for(int which : new int[] {AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
			// Calls the long-click listener directly on row 0 so that the confirmation dialog
			// opens.
			listView.getOnItemLongClickListener().onItemLongClick(listView, listView.getChildAt(0), 0, 0);
			final AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Remove this announce from your favorites?", shadowOf(dialog).getMessage().toString());
			dialog.getButton(which).performClick();
			// The wait ends when the dialog is gone, so the adapter count is read after the
			// button's action has been applied.
			assertTrue(TestPlatform.idleUntil(() -> !dialog.isShowing()));
			assertEquals(which == AlertDialog.BUTTON_NEGATIVE ? 1 : 0, listView.getAdapter().getCount());
		}
		// With no favorites left, the empty-state view is shown and the stored favorites count is
		// 0.
		assertEquals(View.VISIBLE, favorites.findViewById(R.id.favorites_none).getVisibility());
		assertEquals(0, AnnouncesPreferences.instance(_app).getFavoritesCount());

		controller.pause().stop().destroy();
	}
}
