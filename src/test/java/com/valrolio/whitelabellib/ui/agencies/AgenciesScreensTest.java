/*
 * Tests the agency list and details screens with the white label's three loaded agencies. It
 * covers the rows and their logos, a tap on a row, paging through details, and the call, mail, map
 * and search intents the buttons start. It also checks that state survives recreation and what a
 * lone agency without coordinates, contacts or rents shows. _start takes each activity to resumed
 * through setup and keeps its controller so the @After method can tear every one down. _agencies
 * reads the list from the application's white label holder.
 */
package com.valrolio.whitelabellib.ui.agencies;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.WhiteLabelApplication;
import com.valrolio.whitelabellib.data.AnnouncesHolder;
import com.valrolio.whitelabellib.ui.announces.AnnounceSearchResultsActivity;
import com.valrolio.testing.TestPlatform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AgenciesScreensTest extends TestPlatform.WhiteLabelLoaded {
	/**
	 * Every controller _start has opened, in order;
	 * detailsPageThroughTheAgenciesAndOpenTheirIntents recreates the first one by its index.
	 */
	private final List<ActivityController<?>> _controllers = new ArrayList<ActivityController<?>>();

	@After
	public void destroy() {
		for(ActivityController<?> controller : _controllers) controller.pause().stop().destroy();
	}

	private <A extends Activity> A _start(Class<A> type, Intent intent) {
		final ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
		_controllers.add(controller);
		return controller.get();
	}

	private List<AgencyModel> _agencies() {
		return WhiteLabelApplication.getInstance(_app).getWhiteLabelHolder().get().getAgencies();
	}

	/**
	 * Reads a TextView inside a list row; it throws ClassCastException if the id is not a
	 * TextView.
	 */
	private static String _text(View root, int id) {
		return ((TextView)root.findViewById(id)).getText().toString();
	}

	@Test
	public void listShowsTheAgenciesAndATapOpensThatOnesDetails() {
		final AgenciesListActivity list = _start(AgenciesListActivity.class, AgenciesListActivity.createIntent(_agencies(), _app));
		final ListView listView = (ListView)list.findViewById(R.id.agencieslist_list);
		// Waits for three rows and for the third row's logo to become a BitmapDrawable, since the
		// rows can be present before their logos are set.
		assertTrue(TestPlatform.idleUntil(() -> listView.getChildCount() == 3
				&& ((ImageView)listView.getChildAt(2).findViewById(R.id.agency_logo)).getDrawable() instanceof BitmapDrawable));

		final View row = listView.getChildAt(1);
		assertEquals("Stub Realty Mérignac", _text(row, R.id.agency_name));
		assertEquals("45 avenue de la Marne", _text(row, R.id.agency_address));
		assertEquals("Mérignac (33700)", _text(row, R.id.agency_locality));
		assertEquals(View.GONE, list.findViewById(R.id.agencieslist_none).getVisibility());

		// Position 1 with id 1 opens the second agency, which the details screen shows as 2 / 3:
		// positions count from zero but are shown from one.
		listView.performItemClick(row, 1, 1);

		final AgenciesDetailsActivity details = _start(AgenciesDetailsActivity.class, shadowOf(list).getNextStartedActivity());
		assertEquals("2 / 3", _text(details, R.id.agenciesdetails_position));
		assertEquals("Stub Realty Mérignac", _text(details, R.id.agencydetails_name));
	}

	/**
	 * Reads a TextView from a whole screen, the overload used for details.
	 */
	private static String _text(Activity activity, int id) {
		return ((TextView)activity.findViewById(id)).getText().toString();
	}

	@Test
	public void detailsPageThroughTheAgenciesAndOpenTheirIntents() throws Exception {
		// Index 0 opens the first agency, shown as 1 / 3.
		final AgenciesDetailsActivity details = _start(AgenciesDetailsActivity.class, AgenciesDetailsActivity.createIntent(0, _agencies(), _app));
		final View previous = details.findViewById(R.id.agenciesdetails_previous);
		final View next = details.findViewById(R.id.agenciesdetails_next);
		assertEquals("1 / 3", _text(details, R.id.agenciesdetails_position));
		// At the first index previous is disabled and next enabled; two clicks reach index 2,
		// where the two swap.
		assertFalse(previous.isEnabled());
		assertTrue(next.isEnabled());

		next.performClick();
		next.performClick();
		assertEquals("3 / 3", _text(details, R.id.agenciesdetails_position));
		assertTrue(previous.isEnabled());
		assertFalse(next.isEnabled());
		assertEquals("Stub Realty Pessac", _text(details, R.id.agencydetails_name));
		assertEquals("05 56 00 30 01", _text(details, R.id.agencydetails_numbers_phone));
		assertEquals("05 56 00 30 02", _text(details, R.id.agencydetails_numbers_fax));
		assertEquals("7 for sale", _text(details, R.id.agencydetails_sales));
		assertEquals("4 for rent", _text(details, R.id.agencydetails_rents));

		details.findViewById(R.id.agencydetails_contacts_call).performClick();
		final Intent call = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, call.getAction());
		// The call uses ACTION_VIEW with a tel: URI holding the number exactly as displayed,
		// spaces included.
		assertEquals("tel:05 56 00 30 01", call.getDataString());

		details.findViewById(R.id.agencydetails_contacts_mail).performClick();
		// Mail goes through a chooser that wraps an ACTION_SEND intent, so the send intent is read
		// back from EXTRA_INTENT.
		final Intent chooser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		final Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertArrayEquals(new String[] {"pessac@stub-realty.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Contact request", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		assertEquals(View.VISIBLE, details.findViewById(R.id.agencydetails_localize).getVisibility());
		details.findViewById(R.id.agencydetails_localize).performClick();
		// The geo URI carries latitude and longitude, and the query holds the agency name with its
		// spaces encoded as %20.
		assertEquals("geo:44.8067,-0.6311?q=Stub%20Realty%20Pessac", shadowOf(details).getNextStartedActivity().getDataString());

		details.findViewById(R.id.agencydetails_rents).performClick();
		final Intent results = shadowOf(details).getNextStartedActivity();
		assertEquals(AnnounceSearchResultsActivity.class.getName(), results.getComponent().getClassName());
		// The rents button starts the results screen with a SearchModel parcelled under the key
		// "search", in the rent universe.
		final SearchModel search = results.getParcelableExtra("search");
		assertEquals(UniverseModel.rentUniverse, search.getUniverse());
		final JSONObject parameters = new JSONObject();
		search.fillParametersJSON(parameters);
		// fillParametersJSON puts this agency's presto identifier, P103, in a one-element JSON
		// array.
		assertEquals("[\"P103\"]", parameters.get("presto").toString());

		// The results screen lists just that agency's rents
		final AnnouncesHolder holder = new AnnouncesHolder(null, _app);
		holder.setSearchAndOrderDirection(search, null);
		// Four, matching the "4 for rent" the details screen showed.
		assertTrue(TestPlatform.idleUntil(() -> holder.size() == 4));
		for(int i = 0; i < 4; ++i) {
			assertEquals("P103", holder.get(i).getAgencyPrestoIdentifier());
			assertEquals(UniverseModel.rentUniverse, holder.get(i).getUniverse());
		}

		// The list and the index survive recreation
		final AgenciesDetailsActivity recreated = (AgenciesDetailsActivity)_controllers.get(0).recreate().get();
		assertEquals("3 / 3", _text(recreated, R.id.agenciesdetails_position));
		assertEquals("Stub Realty Pessac", _text(recreated, R.id.agencydetails_name));
	}

	@Test
	public void aLoneSalesAgencyWithoutCoordinatesOrContactsShowsOnlyWhatItHas() {
		// The service answers with one agency that has sales only: the white label's lone universe
		final AgencyModel known = _agencies().get(0);
		// Double.NaN for both coordinates and null for the other optional fields leave the map
		// button hidden and the call and mail buttons disabled; the universe map holding only
		// sales with 3 hides rents.
		final AgencyModel agency = new AgencyModel("A9", "P9", null, "Nowhere Realty", null, known.getLocality(), null, null, null, null,
				Double.NaN, Double.NaN, known.getLogoDescriptor(), Collections.singletonMap(UniverseModel.saleUniverse, 3));
		// Hands the holder this single agency, as an answer of the service would, before the
		// details screen opens.
		WhiteLabelApplication.getInstance(_app).getWhiteLabelHolder().onRetrievedAgencies(Collections.singletonList(agency), 0, 1, null);
		final AgenciesDetailsActivity details = _start(AgenciesDetailsActivity.class, AgenciesDetailsActivity.createIntent(0, agency, _app));

		assertEquals("1 / 1", _text(details, R.id.agenciesdetails_position));
		assertFalse(details.findViewById(R.id.agenciesdetails_previous).isEnabled());
		assertFalse(details.findViewById(R.id.agenciesdetails_next).isEnabled());
		assertEquals(View.GONE, details.findViewById(R.id.agencydetails_localize).getVisibility());
		assertFalse(details.findViewById(R.id.agencydetails_contacts_call).isEnabled());
		assertFalse(details.findViewById(R.id.agencydetails_contacts_mail).isEnabled());
		assertEquals(View.VISIBLE, details.findViewById(R.id.agencydetails_sales).getVisibility());
		// The count 3 from the universe map is shown as "3 for sale".
		assertEquals("3 for sale", _text(details, R.id.agencydetails_sales));
		assertEquals(View.GONE, details.findViewById(R.id.agencydetails_rents).getVisibility());
	}
}
