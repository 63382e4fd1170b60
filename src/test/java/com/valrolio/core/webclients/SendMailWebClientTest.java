/*
 * Sends each of the three kinds of mail through SendMailWebClient and checks what PlatformServer
 * recorded, then checks the refused and error replies. The listener appends one string per
 * callback to _answers. _waitForAnswers idles the main looper until the expected count, so each
 * send completes before the next starts and the server records them in order. Before each test an
 * announce of agency P101 is fetched with its details.
 */
package com.valrolio.core.webclients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.CoreTestSupport;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.testing.TestPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.platform.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SendMailWebClientTest {

	/**
	 * Callback results in arrival order: "sent", "failed: " with the error, or "exception: " with
	 * the exception.
	 */
	private final List<String> _answers = new ArrayList<String>();
	private PlatformModel _platform;
	private AnnounceModel _announce;

	private final SendMailWebClientListener _listener = new SendMailWebClientListener() {
		@Override
		public void onMailSent(SendMailWebClient webClient) {
			_answers.add("sent");
		}
		@Override
		public void onMailFailedSending(String error, SendMailWebClient webClient) {
			_answers.add("failed: " + error);
		}
		@Override
		public void onWebClientException(Exception exception, WebClient<?, ?> webClient) {
			// An unexpected exception is recorded too, so it shows up in the final list
			// comparison.
			_answers.add("exception: " + exception);
		}
	};

	@Before
	public void retrieveAnAnnounce() throws Exception {
		_platform = CoreTestSupport.startPlatform();
		final AnnounceModel partial = CoreTestSupport.searchAnnounces(CoreTestSupport.search(UniverseModel.saleUniverse,
			SearchModel.AnnouncesPrestoIdentifiersKey, new AgenciesCriteriaModel("P101")), 0, 1, null, _platform).announces.get(0);
		// The details give the announce its contact, whose address the first mail is sent to.
		_announce = CoreTestSupport.announceDetails(partial, _platform);
	}

	private void _waitForAnswers(int count) {
		// idleUntil gives up after 15 s and returns false, which fails the assertion.
		assertTrue(TestPlatform.idleUntil(() -> _answers.size() == count));
	}

	@Test
	public void sendsTheThreeKindsOfMail() throws Exception {
		// The agency is built locally with only identifiers, name, type and address, NaN
		// coordinates and an empty count map.
		final AgencyModel agency = new AgencyModel("A102", "P102", null, "Stub Realty Mérignac", "Agence", null, null,
			"merignac@stub-realty.example", null, null, Double.NaN, Double.NaN, null, Collections.emptyMap());
		assertTrue(new SendMailWebClient(_listener, CoreTestSupport.context()).launchFromAdToAgency(_announce, _platform,
			"Jeanne Martin", "jeanne.martin@example.org", "06 12 34 56 78", "Is it still for sale?"));
		// Waiting after each launch keeps the three mails in the server's list in launch order.
		_waitForAnswers(1);
		assertTrue(new SendMailWebClient(_listener, CoreTestSupport.context()).launchFromAgencyToAgency(agency, _platform,
			"Jeanne Martin", "jeanne.martin@example.org", null, "Please call me back."));
		_waitForAnswers(2);
		assertTrue(new SendMailWebClient(_listener, CoreTestSupport.context()).launchFromAdToFriend(_announce, _platform,
			"Jeanne Martin", "jeanne.martin@example.org", "paul@example.org", "Look at this one."));
		_waitForAnswers(3);

		assertEquals(Arrays.asList("sent", "sent", "sent"), _answers);
		// Other tests may already have sent mails to the same server, so only its last three are
		// this test's.
		final List<JSONObject> mails = PlatformServer.start(TestPlatform.PORT).getSentMails();
		final List<JSONObject> ours = mails.subList(mails.size() - 3, mails.size());
		// Mode 1, from an announce to its agency: announce identifier and the agency address from
		// the details.
		assertEquals("1 " + _announce.getIdentifier() + " bordeaux@stub-realty.example", _summary(ours.get(0)));
		// Mode 2, from an agency to an agency, sends no announce identifier, which _summary prints
		// as "null".
		assertEquals("2 null merignac@stub-realty.example", _summary(ours.get(1)));
		// Mode 3, from an announce to a friend, goes to the friend's address.
		assertEquals("3 " + _announce.getIdentifier() + " paul@example.org", _summary(ours.get(2)));
	}

	private static String _summary(JSONObject mail) {
		// optString with a null default gives null for a missing id, and concatenation turns it
		// into "null".
		return mail.optInt("mode") + " " + mail.optString("id", null) + " " + mail.optString("to");
	}

	@Test
	public void aMailTheServiceRefusesReachesOnMailFailedSending() throws Exception {
		// An invalid recipient address makes the service refuse the mail.
		assertTrue(new SendMailWebClient(_listener, CoreTestSupport.context()).launchFromAdToFriend(_announce, _platform,
			"Jeanne Martin", "jeanne.martin@example.org", "not an address", "Look at this one."));
		_waitForAnswers(1);

		// The service's error message reaches onMailFailedSending as it is.
		assertEquals(Arrays.asList("failed: Invalid recipient address"), _answers);

		// A reply with no results object, as an error reply, is a failed send too.
		new SendMailWebClient(_listener, CoreTestSupport.context()).onFinishedRequestWithJSONObject(new JSONObject().put("error", "down"));
		// The reply is handled directly on this thread, so no wait is needed; with no results
		// object the error passed on is null.
		assertEquals(Arrays.asList("failed: Invalid recipient address", "failed: null"), _answers);
	}

}
