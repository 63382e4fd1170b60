/*
 * Robolectric tests of the announce details screen, opened from a sale search's results or from
 * the favorites list. The first test waits for the results to load, feeds the intent that a tapped
 * row started into a new details activity, and then checks the shown fields, the read and favorite
 * state kept in AnnouncesPreferences, the intents started by each command, and next/previous moves
 * through the results. The second test stores a favorite whose identifier the stub service does
 * not serve, and checks that the details screen shows the not-available message instead of the
 * announce.
 */
package com.valrolio.whitelabellib.ui.announces;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.talrirex.mobile.misc.J;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.testing.TestPlatform;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.ui.agencies.AgenciesDetailsActivity;
import com.valrolio.whitelabellib.ui.favorites.FavoritesActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AnnouncesDetailsActivityTest extends TestPlatform.WhiteLabelLoaded {
	/**
	 * Returns the text of a TextView as a String, so assertions can compare it with plain
	 * literals.
	 */
	private static String _text(AnnouncesDetailsActivity details, int id) {
		return String.valueOf(((TextView) details.findViewById(id)).getText());
	}

	/**
	 * Returns the drawable resource id that an ImageView's drawable was created from, as recorded
	 * by its Robolectric shadow, so the test can check which DPE or GHE picture was chosen.
	 */
	private static int _image(AnnouncesDetailsActivity details, int id) {
		return shadowOf(((ImageView) details.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Clicks a view of the details and returns the activity it started. */
	private static Intent _click(AnnouncesDetailsActivity details, int id) {
		// The click starts the activity through the details activity, and the shadow then hands
		// over the intent it recorded.
		details.findViewById(id).performClick();
		return shadowOf(details).getNextStartedActivity();
	}

	/**
	 * Clicks run in order on one details screen: favorite twice, then share, email, call, a
	 * picture and the agency, then next and previous.
	 */
	@Test
	public void anAnnounceFromTheResultsLoadsAndItsCommandsWork() {
		final ActivityController<AnnounceSearchResultsActivity> resultsController = AnnounceSearchResultsActivityTest
				.open(AnnounceSearchResultsActivityTest.saleSearch());
		final AnnounceSearchResultsActivity results = resultsController.get();
		// The results load asynchronously; 20 rows means the first page has arrived, so row 0 can
		// be tapped.
		assertTrue(TestPlatform.idleUntil(() -> AnnounceSearchResultsActivityTest.adapter(results).getAnnouncesHolder().size() == 20));
		((ListView) results.findViewById(R.id.announcesearchresults_list)).performItemClick(null, 0, 0);
		// Builds the details screen from the exact intent that the row click started, so it gets
		// the same position and list that the results screen passes.
		final ActivityController<AnnouncesDetailsActivity> controller = Robolectric
				.buildActivity(AnnouncesDetailsActivity.class, shadowOf(results).getNextStartedActivity()).setup();
		final AnnouncesDetailsActivity details = controller.get();
		final ImageView picture = details.findViewById(R.id.announcedetails_header_picture);
		final ImageView agencyLogo = details.findViewById(R.id.announcedetails_agency_logo);

		// The loading overlay hides once the announce has arrived, and the header picture and
		// agency logo become BitmapDrawables only after their downloads finish, so all three are
		// awaited before any field is read.
		assertTrue(TestPlatform.idleUntil(() -> details.findViewById(R.id.announcedetails_modal).getVisibility() == View.GONE
				&& picture.getDrawable() instanceof BitmapDrawable && agencyLogo.getDrawable() instanceof BitmapDrawable));
		// The position is 1-based over the 20 loaded rows, and the previous button stays disabled
		// on the first one.
		assertEquals("1 / 20", _text(details, R.id.announcesdetails_position));
		assertFalse(details.findViewById(R.id.announcesdetails_previous).isEnabled());
		assertEquals("355,000 €", _text(details, R.id.announcedetails_header_price));
		assertEquals("Le Bouscat (33110)", _text(details, R.id.announcedetails_header_locality));
		assertEquals("Apartment", _text(details, R.id.announcedetails_header_propertytype));
		assertEquals("71 m² • 3 rooms", _text(details, R.id.announcedetails_header_others));
		assertEquals("Appartement T3 de 71 m² à Le Bouscat, avec balcon.", _text(details, R.id.announcedetails_text));
		assertEquals("Stub Realty Mérignac", _text(details, R.id.announcedetails_agency_name));
		assertEquals("05 56 00 20 01", _text(details, R.id.announcedetails_agency_numbers_phone));
		assertEquals("F", _text(details, R.id.announcedetails_dpe_level));
		assertEquals(R.drawable.c_dpe_f_img, _image(details, R.id.announcedetails_dpe_image));
		assertEquals("D", _text(details, R.id.announcedetails_ghe_level));
		assertEquals(R.drawable.c_ghe_d_img, _image(details, R.id.announcedetails_ghe_image));
		// The announce shown is row 0 of the results holder, and opening its details has already
		// marked it read in the preferences.
		final AnnounceModel announce = AnnounceSearchResultsActivityTest.adapter(results).getAnnouncesHolder().get(0);
		assertTrue(AnnouncesPreferences.instance(_app).isRead(announce));

		// Favorite, then not, with a toast and the label following.
		final String addLabel = details.getString(R.string.announcedetails_favorites_add);
		assertEquals(addLabel, _text(details, R.id.announcedetails_favorite));
		details.findViewById(R.id.announcedetails_favorite).performClick();
		// Each click shows a toast and flips the label and the stored favorite flag; the second
		// click restores the add label.
		assertEquals(details.getString(R.string.announcedetails_favorites_added), ShadowToast.getTextOfLatestToast());
		assertEquals(details.getString(R.string.announcedetails_favorites_remove), _text(details, R.id.announcedetails_favorite));
		assertTrue(AnnouncesPreferences.instance(_app).isFavorite(announce));
		details.findViewById(R.id.announcedetails_favorite).performClick();
		assertEquals(details.getString(R.string.announcedetails_favorites_removed), ShadowToast.getTextOfLatestToast());
		assertEquals(addLabel, _text(details, R.id.announcedetails_favorite));

		// The share text and the email body are both expected to contain this address.
		final String shareURL = "http://localhost:8765/share/ad_details.php?univ=1&id=1019";
		// The share command wraps its intent in a chooser, so the text is read from the chooser's
		// EXTRA_INTENT.
		Intent chooser = _click(details, R.id.announcedetails_share);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertTrue(chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getStringExtra(Intent.EXTRA_TEXT).contains(shareURL));
		chooser = _click(details, R.id.announcedetails_agency_email);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertArrayEquals(new String[] {"merignac@stub-realty.example"}, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains(shareURL));
		// The call command starts an intent whose data is a tel: URI holding the agency number
		// exactly as displayed.
		assertEquals(Uri.parse("tel:05 56 00 20 01"), _click(details, R.id.announcedetails_agency_call).getData());
		final Intent pictures = _click(details, R.id.announcedetails_picture_2_frame);
		assertEquals(AnnouncePicturesActivity.class.getName(), pictures.getComponent().getClassName());
		// The second picture frame passes index 1, so the index is zero-based; the -1 default
		// makes a missing extra fail the assertion.
		assertEquals(1, pictures.getIntExtra("pictureIndex", -1));
		assertEquals(AgenciesDetailsActivity.class.getName(), _click(details, R.id.announcedetails_agency).getComponent().getClassName());

		// Next and previous walk the results' list; the next announce shows the loading overlay first.
		details.findViewById(R.id.announcesdetails_next).performClick();
		// Next updates the position at once, while the overlay with its loading indicator stays up
		// until the second announce has been fetched.
		assertEquals("2 / 20", _text(details, R.id.announcesdetails_position));
		assertEquals(View.VISIBLE, details.findViewById(R.id.announcedetails_modal).getVisibility());
		assertEquals(View.VISIBLE, details.findViewById(R.id.announcedetails_modal_loading).getVisibility());
		assertTrue(TestPlatform.idleUntil(() -> details.findViewById(R.id.announcedetails_modal).getVisibility() == View.GONE));
		assertEquals("337,000 €", _text(details, R.id.announcedetails_header_price));
		// On "2 / 20" previous is enabled, and it brings back the first announce and its price.
		assertTrue(details.findViewById(R.id.announcesdetails_previous).isEnabled());
		details.findViewById(R.id.announcesdetails_previous).performClick();
		assertEquals("1 / 20", _text(details, R.id.announcesdetails_position));
		assertEquals("355,000 €", _text(details, R.id.announcedetails_header_price));
		// The details screen is torn down before the results screen that opened it.
		controller.pause().stop().destroy();
		resultsController.pause().stop().destroy();
	}

	/**
	 * A favorite stored locally but absent from the service must give a message rather than a
	 * loaded announce.
	 */
	@Test
	public void aFavoriteTheServiceNoLongerHasIsNotAvailable() throws Exception {
		final ActivityController<AnnounceSearchResultsActivity> resultsController = AnnounceSearchResultsActivityTest
				.open(AnnounceSearchResultsActivityTest.saleSearch());
		final AnnounceSearchResultsActivity results = resultsController.get();
		assertTrue(TestPlatform.idleUntil(() -> AnnounceSearchResultsActivityTest.adapter(results).getAnnouncesHolder().size() == 20));
		// Serializing row 0, changing its identifier to "9999" and deserializing it gives a copy
		// of a real announce that the service does not know.
		final JSONObject json = J.serialize(AnnounceSearchResultsActivityTest.adapter(results).getAnnouncesHolder().get(0));
		json.getJSONObject("data").put("identifier", "9999");
		final AnnounceModel gone = (AnnounceModel) J.deserialize(json);
		// The results screen is no longer needed once the copy exists, so only the favorites
		// screen stays open.
		resultsController.pause().stop().destroy();
		// The copy is marked read and then favorited, both calls returning true, so the favorites
		// list has it as its only row to tap.
		assertTrue(AnnouncesPreferences.instance(_app).markAsRead(gone));
		assertTrue(AnnouncesPreferences.instance(_app).setFavorited(gone));

		final ActivityController<FavoritesActivity> favoritesController = Robolectric.buildActivity(FavoritesActivity.class).setup();
		final FavoritesActivity favorites = favoritesController.get();
		((ListView) favorites.findViewById(R.id.favorites_list)).performItemClick(null, 0, 0);
		final ActivityController<AnnouncesDetailsActivity> controller = Robolectric
				.buildActivity(AnnouncesDetailsActivity.class, shadowOf(favorites).getNextStartedActivity()).setup();
		final AnnouncesDetailsActivity details = controller.get();
		// The wait ends when the message appears; the loading indicator must then be hidden, so an
		// error does not leave the spinner showing.
		assertTrue(TestPlatform.idleUntil(() -> details.findViewById(R.id.announcedetails_modal_message).getVisibility() == View.VISIBLE));
		assertEquals(details.getString(R.string.announcedetails_not_available), _text(details, R.id.announcedetails_modal_message));
		assertEquals(View.GONE, details.findViewById(R.id.announcedetails_modal_loading).getVisibility());
		controller.pause().stop().destroy();
		favoritesController.pause().stop().destroy();
	}
}
