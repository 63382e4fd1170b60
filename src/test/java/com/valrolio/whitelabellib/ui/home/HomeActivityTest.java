/*
 * Robolectric tests of the home screen's commands. The first waits for the white label data to
 * load and checks that the searches and agencies commands start their screens, with favorites
 * disabled. The second replaces the loaded agencies with a single one and stores a favorite before
 * home is created, then checks that the agencies command opens that agency's details and that
 * favorites is enabled.
 */
package com.valrolio.whitelabellib.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.CoreTestSupport;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.testing.TestPlatform;
import com.valrolio.whitelabellib.R;
import com.valrolio.whitelabellib.data.preferences.AnnouncesPreferences;
import com.valrolio.whitelabellib.ui.agencies.AgenciesDetailsActivity;
import com.valrolio.whitelabellib.ui.agencies.AgenciesListActivity;
import com.valrolio.whitelabellib.ui.favorites.FavoritesActivity;
import com.valrolio.whitelabellib.ui.searches.SearchesActivity;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest extends TestPlatform {
	/**
	 * Clicks a command and returns the class name of the activity it started, or null when the
	 * click started nothing.
	 */
	private static String _next(HomeActivity home, int buttonId) {
		home.findViewById(buttonId).performClick();
		final Intent intent = shadowOf(home).getNextStartedActivity();
		return intent != null ? intent.getComponent().getClassName() : null;
	}

	@Test
	public void commandsAppearWithTheAgenciesAndOpenTheirScreens() {
		final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity home = controller.get();
		final Button agencies = home.findViewById(R.id.home_commands_whitelabel);

		// The commands panel is shown and the holder is filled asynchronously, so both are awaited
		// before the label is read.
		assertTrue(TestPlatform.idleUntil(() -> home.findViewById(R.id.home_commands).getVisibility() == View.VISIBLE
				&& _app.getWhiteLabelHolder().get() != null));
		assertEquals(home.getString(R.string.home_whitelabel_more), agencies.getText().toString());
		assertTrue(agencies.isEnabled());
		// Favorites is disabled because this test stores none.
		assertFalse(home.findViewById(R.id.home_commands_favorites).isEnabled());

		assertEquals(SearchesActivity.class.getName(), _next(home, R.id.home_commands_searches));
		assertEquals(AgenciesListActivity.class.getName(), _next(home, R.id.home_commands_whitelabel));
		controller.pause().stop().destroy();
	}

	@Test
	public void oneAgencyOpensItsDetailsAndFavoritesOpenWhenThereAreSome() throws Exception {
		// The holder must already have loaded before its agencies can be read and cut down.
		assertTrue(TestPlatform.idleUntil(() -> _app.getWhiteLabelHolder().get() != null));
		// The service answers with a lone agency, and one announce is made a favorite.
		final AgencyModel agency = _app.getWhiteLabelHolder().get().getAgencies().get(0);
		// Feeds the holder a list holding only the first loaded agency, which switches the
		// agencies command to its single-agency label and target.
		_app.getWhiteLabelHolder().onRetrievedAgencies(Collections.singletonList(agency), 0, 1, null);
		// Fetches the first announce of a sale search from the platform and stores it as read and
		// favorited, so a favorite exists before home starts.
		final AnnounceModel announce = CoreTestSupport.searchAnnounces(CoreTestSupport.search(UniverseModel.saleUniverse), 0, 1, null,
				_app.getPlatform()).announces.get(0);
		AnnouncesPreferences.instance(_app).markAsRead(announce);
		assertTrue(AnnouncesPreferences.instance(_app).setFavorited(announce));

		// Home is created after both changes, so it reads them during setup and the assertions
		// need no wait.
		final ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
		final HomeActivity home = controller.get();
		assertEquals(home.getString(R.string.home_whitelabel_one), ((Button) home.findViewById(R.id.home_commands_whitelabel)).getText().toString());
		assertEquals(AgenciesDetailsActivity.class.getName(), _next(home, R.id.home_commands_whitelabel));
		assertTrue(home.findViewById(R.id.home_commands_favorites).isEnabled());
		assertEquals(FavoritesActivity.class.getName(), _next(home, R.id.home_commands_favorites));
		controller.pause().stop().destroy();
	}
}
