/*
 * Shared helpers for the core tests. They start the local TestPlatform server and build a
 * PlatformModel aimed at it, assemble SearchModels, and run the announces, agencies and
 * single-announce web clients. After each launch they idle until the client answers. They also
 * round-trip objects through a Parcel or through JSON text, and compare JSON while ignoring key
 * order. The helpers that run a client assert that launch returned true and that the wait ended,
 * so a request that never answers fails the calling test right there.
 */
package com.valrolio.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.data.serializers.JSONable;
import com.talrirex.mobile.images.descriptors.SizedTokensParser;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AnnounceIdCriteriaModel;
import com.valrolio.core.model.criterias.CriteriaModel;
import com.valrolio.core.model.criterias.MasterIdCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.core.webclients.GetAgenciesWebClient;
import com.valrolio.core.webclients.GetAgenciesWebClientListener;
import com.valrolio.core.webclients.GetAnnounceWebClient;
import com.valrolio.core.webclients.GetAnnounceWebClientListener;
import com.valrolio.core.webclients.GetAnnouncesWebClient;
import com.valrolio.core.webclients.GetAnnouncesWebClientListener;
import com.valrolio.testing.TestPlatform;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * What the core tests share: the platform stand-in, searches run through the real clients, and
 * round-trip comparisons.
 */
public final class CoreTestSupport {

	/** The master identifier of the stand-in's three Bordeaux agencies. */
	public static final String MASTER = "M100";

	/**
	 * The Robolectric application, used as the Context for resources and clients.
	 */
	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the stand-in and returns a platform that calls it. */
	public static PlatformModel startPlatform() {
		TestPlatform.start();
		// The base URL uses TestPlatform.PORT, and the sized token lists are read from two raw
		// resources, agencies' formats first and announces' second.
		return new PlatformModel("fr", "fr", "http://127.0.0.1:" + TestPlatform.PORT + "/",
			SizedTokensParser.getSizedTokensFromResource(R.raw.agencies_image_formats, context()),
			SizedTokensParser.getSizedTokensFromResource(R.raw.announces_image_formats, context()));
	}

	/** A search in universe with the given key, criteria, key, criteria… */
	public static SearchModel search(UniverseModel universe, Object... keysAndCriteria) {
		final SearchModel search = new SearchModel();
		search.setUniverse(universe);
		// Reads the arguments in pairs: even index is a String key and odd index its criteria. An
		// odd count throws ArrayIndexOutOfBoundsException, and a wrong type throws
		// ClassCastException.
		for (int index = 0; index < keysAndCriteria.length; index += 2) {
			search.setCriteria((String) keysAndCriteria[index], (CriteriaModel) keysAndCriteria[index + 1]);
		}
		return search;
	}

	/** What a GetAnnouncesWebClient delivered. */
	public static class Announces implements GetAnnouncesWebClientListener {
		/**
		 * Null until onRetrievedAnnounces runs, and searchAnnounces waits on that.
		 */
		public List<AnnounceModel> announces;
		public int offset;
		public int total;
		public Exception exception;

		@Override
		public void onRetrievedAnnounces(List<AnnounceModel> retrievedAnnounces, int retrievedOffset, int retrievedTotal, GetAnnouncesWebClient webClient) {
			announces = retrievedAnnounces;
			offset = retrievedOffset;
			total = retrievedTotal;
		}

		@Override
		public void onWebClientException(Exception webClientException, WebClient<?, ?> webClient) {
			exception = webClientException;
		}

		/**
		 * Identifiers in delivery order. It needs announces to be set already.
		 */
		public List<String> identifiers() {
			final List<String> identifiers = new ArrayList<String>();
			for (final AnnounceModel announce : announces) {
				identifiers.add(announce.getIdentifier());
			}
			return identifiers;
		}
	}

	/** What a web client delivered to the listener made here: its callback's first argument, or the exception. */
	public static class Delivery<T> {
		/**
		 * Written by the proxy's callbacks and read by await.
		 */
		public T value;
		public Exception exception;

		/** A listener of that type that keeps what it is given. */
		@SuppressWarnings("unchecked")
		public <L> L listener(Class<L> type) {
			// A dynamic proxy implementing the listener interface. onWebClientException stores its
			// first argument as the exception, and any other method stores its first argument as
			// the value.
			return (L) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, arguments) -> {
				if (method.getName().equals("onWebClientException")) {
					exception = (Exception) arguments[0];
				} else {
					value = (T) arguments[0];
				}
				// null is what every void callback expects back.
				return null;
			});
		}

		/** Waits for the delivery and returns the value, asserting that no exception came. */
		public T await() {
			// Stops waiting on either outcome, so an error shows up at assertNull instead of as a
			// timeout.
			assertTrue(TestPlatform.idleUntil(() -> value != null || exception != null));
			assertNull(exception);
			return value;
		}
	}

	/** Runs search through GetAnnouncesWebClient and waits for its page. */
	public static Announces searchAnnounces(SearchModel search, int start, int limit, SearchOrderDirectionModel order, PlatformModel platform) throws Exception {
		final Announces result = new Announces();
		// launch returns false when it refuses the request, and that fails here before any
		// waiting.
		assertTrue(new GetAnnouncesWebClient(result, context()).launch(search, start, limit, order, platform));
		// Ends on a page or an error, and the next line turns an error into a failure.
		assertTrue(TestPlatform.idleUntil(() -> result.announces != null || result.exception != null));
		assertNull(result.exception);
		return result;
	}

	/** The master's agencies through GetAgenciesWebClient. */
	public static List<AgencyModel> retrieveAgencies(PlatformModel platform) throws Exception {
		// A list rather than a variable, so the anonymous listener can add to an effectively final
		// local. The first delivery is returned.
		final List<List<AgencyModel>> agencies = new ArrayList<List<AgencyModel>>();
		final GetAgenciesWebClientListener listener = new GetAgenciesWebClientListener() {
			@Override
			public void onRetrievedAgencies(List<AgencyModel> retrieved, int offset, int total, GetAgenciesWebClient webClient) {
				agencies.add(retrieved);
			}
			@Override
			public void onWebClientException(Exception exception, WebClient<?, ?> webClient) {
				// An error is raised from inside the callback as an AssertionError instead of
				// being recorded.
				throw new AssertionError(exception);
			}
		};
		// Null universe, with the master identifier as the only criterion. Offset 0 and limit 9999
		// ask for all agencies in one page.
		assertTrue(new GetAgenciesWebClient(listener, context()).launch(search(null, SearchModel.WhiteLabelMasterIdentifierKey,
			new MasterIdCriteriaModel(MASTER)), 0, 9999, true, platform));
		assertTrue(TestPlatform.idleUntil(() -> !agencies.isEmpty()));
		return agencies.get(0);
	}

	/** An announce's details (with its agency's contact) through GetAnnounceWebClient. */
	public static AnnounceModel announceDetails(AnnounceModel announce, PlatformModel platform) throws Exception {
		// Single-element arrays let the anonymous listener write results the method can read.
		final AnnounceModel[] details = new AnnounceModel[1];
		// Set by all three callbacks, so "no announce" and errors also end the wait. In those
		// cases details[0] stays null.
		final boolean[] answered = new boolean[1];
		final GetAnnounceWebClientListener listener = new GetAnnounceWebClientListener() {
			@Override
			public void onRetrievedAnnounce(AnnounceModel retrieved, GetAnnounceWebClient webClient) {
				details[0] = retrieved;
				answered[0] = true;
			}
			@Override
			public void onNoAnnounce(GetAnnounceWebClient webClient) {
				answered[0] = true;
			}
			@Override
			public void onWebClientException(Exception exception, WebClient<?, ?> webClient) {
				answered[0] = true;
			}
		};
		final SearchModel search = search(announce.getUniverse(), SearchModel.AnnounceIdentifierKey,
			new AnnounceIdCriteriaModel(announce.getIdentifier()));
		assertTrue(new GetAnnounceWebClient(listener, context()).launch(search, platform));
		assertTrue(TestPlatform.idleUntil(() -> answered[0]));
		// Null when the service found no announce or failed, so callers must check.
		return details[0];
	}

	/** Writes object into a Parcel and reads it back with creator. */
	public static <T extends Parcelable> T throughParcel(T object, Parcelable.Creator<T> creator) {
		final Parcel parcel = Parcel.obtain();
		try {
			// Writes with flags 0, then rewinds to position 0, since reading from where writing
			// stopped would find nothing.
			object.writeToParcel(parcel, 0);
			parcel.setDataPosition(0);
			return creator.createFromParcel(parcel);
		} finally {
			// Recycled in finally so the Parcel goes back to the pool even if the creator throws.
			parcel.recycle();
		}
	}

	/** Serializes object with J, as text, and deserializes it back. */
	public static <T extends JSONable> T throughJSON(T object) throws Exception {
		// Goes through toString and a fresh parse, so the round trip crosses real text, not the
		// same JSONObject.
		return J.deserialize(new JSONObject(J.serialize(object).toString()));
	}

	/** Asserts that both serialize to the same JSON, whatever the order of the keys. */
	public static void assertSameJSON(JSONable expected, JSONable actual) throws Exception {
		assertSameJSON(J.serialize(expected), J.serialize(actual));
	}

	public static void assertSameJSON(JSONObject expected, JSONObject actual) throws Exception {
		// Both sides are compared through _canonical, so key order does not matter but array order
		// does.
		assertEquals(_canonical(expected), _canonical(actual));
	}

	/**
	 * Recursive. Objects become TreeMaps with sorted keys, arrays become Lists in their order, and
	 * other values are kept as they are. For example, {"b":1,"a":[{"d":2,"c":3}]} becomes
	 * {a=[{c=3, d=2}], b=1}, which equals the result for the same object with its keys written in
	 * another order.
	 */
	private static Object _canonical(Object json) throws Exception {
		if (json instanceof JSONObject) {
			final Map<String, Object> map = new TreeMap<String, Object>();
			for (final Iterator<String> keyI = ((JSONObject) json).keys(); keyI.hasNext();) {
				final String key = keyI.next();
				map.put(key, _canonical(((JSONObject) json).get(key)));
			}
			return map;
		}
		if (json instanceof JSONArray) {
			final List<Object> list = new ArrayList<Object>();
			for (int index = 0; index < ((JSONArray) json).length(); ++index) {
				list.add(_canonical(((JSONArray) json).get(index)));
			}
			return list;
		}
		return json;
	}

}
