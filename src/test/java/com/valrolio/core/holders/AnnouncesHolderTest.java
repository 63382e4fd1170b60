/*
 * Drives an AnnouncesHolder against the local test platform. @Before loads the master's sale
 * announces, newest first: a 20-item first page, then the 7 remaining of the 27. The tests check
 * the sequence of observer events and that retrieving one index's details moves that index from
 * Partial to Complete. They also check that everything survives a Bundle that really went through
 * a Parcel, and that a replacement first page keeps details still loading for the old list from
 * landing in it. The observer appends one string per callback to _events, so the assertions
 * compare whole event sequences.
 */
package com.valrolio.core.holders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.os.Parcel;

import com.valrolio.core.CoreTestSupport;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AgenciesCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.model.searches.SearchOrderDirectionModel;
import com.valrolio.testing.TestPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnnouncesHolderTest {

	/**
	 * One entry per observer callback, in the order they were called, with offsets and counts
	 * built into the text.
	 */
	private final List<String> _events = new ArrayList<String>();
	private final AnnouncesHolderObserver _observer = new AnnouncesHolderObserver() {
		@Override
		public void onLoadingAnnounces(AnnouncesHolder holder) {
			_events.add("loading");
		}
		@Override
		public void onUpdatedAnnounces(int offset, int count, AnnouncesHolder holder) {
			_events.add("updated " + offset + "+" + count);
		}
		@Override
		public void onLoadingAnnounce(int announceIndex, AnnouncesHolder holder) {
			_events.add("loading " + announceIndex);
		}
		@Override
		public void onNoAnnounce(int announceIndex, AnnouncesHolder holder) {
			_events.add("none " + announceIndex);
		}
		@Override
		public void onAnnounceUpdateError(int announceIndex, AnnouncesHolder holder) {
			_events.add("error " + announceIndex);
		}
		@Override
		public void onAnnouncesUpdateError(AnnouncesHolder holder) {
			_events.add("error");
		}
	};

	private PlatformModel _platform;
	private AnnouncesHolder _holder;
	private SearchOrderDirectionModel _newestFirst;

	@Before
	public void loadAllPages() {
		_platform = CoreTestSupport.startPlatform();
		_holder = new AnnouncesHolder(_observer, _platform, CoreTestSupport.context());
		// This order instance is later compared with assertSame after the restore.
		_newestFirst = UniverseModel.saleUniverse.getAnnounceOrders(CoreTestSupport.context()).findOrderDirection("date", false);
		// Page size 20, so the first request delivers items 0 to 19.
		_holder.setSearchAndOrderDirection(CoreTestSupport.search(UniverseModel.saleUniverse,
			SearchModel.AnnouncesMasterIdentifiersKey, new AgenciesCriteriaModel(CoreTestSupport.MASTER)), 20, _newestFirst);
		// The total of 27 comes from the server's answer, not from the 20 items loaded so far.
		assertTrue(TestPlatform.idleUntil(() -> _holder.size() == 20));
		assertEquals(27, _holder.getTotal());
		// Continues from offset 20, and the answer appears as "updated 20+7".
		_holder.launchSearchForMoreAnnounces(20);
		assertTrue(TestPlatform.idleUntil(() -> _holder.size() == 27));
	}

	@Test
	public void loadsTheFirstPageMorePagesAndTheDetailsOfOneIndex() {
		_holder.launchDetailsRetrieval(3);
		assertTrue(TestPlatform.idleUntil(() -> _holder.getStatus(3) == AnnouncesHolderSlot.Status.Complete));

		// Both pages report loading, then updated with offset and count. The details then report
		// "loading 3" and an update of one item at index 3.
		assertEquals(Arrays.asList("loading", "updated 0+20", "loading", "updated 20+7", "loading 3", "updated 3+1"), _events);
		// The detailed announce carries the contact that the list pages did not fill in, so index
		// 4 stays Partial.
		assertNotNull(_holder.get(3).getContact().getEmailAddress());
		assertEquals(AnnouncesHolderSlot.Status.Partial, _holder.getStatus(4));
	}

	@Test
	public void savesToAndLoadsFromABundle() {
		_holder.launchDetailsRetrieval(3);
		assertTrue(TestPlatform.idleUntil(() -> _holder.getStatus(3) == AnnouncesHolderSlot.Status.Complete));
		final Parcel parcel = Parcel.obtain();
		// Writing the Bundle into a Parcel and reading it back forces real serialization.
		// readBundle gets the test's class loader so the saved parcelables can be recreated.
		_holder.saveToBundle(new Bundle()).writeToParcel(parcel, 0);
		parcel.setDataPosition(0);
		final Bundle saved = parcel.readBundle(getClass().getClassLoader());
		parcel.recycle();

		// No observer, so the restore path must not depend on one.
		final AnnouncesHolder restored = new AnnouncesHolder(null, _platform, CoreTestSupport.context());
		restored.loadFromBundle(saved);

		assertEquals(27, restored.size());
		assertEquals(27, restored.getTotal());
		// The order direction and the universe come back as the same shared instances, not as
		// copies.
		assertSame(_newestFirst, restored.getOrderDirection());
		assertSame(UniverseModel.saleUniverse, restored.getSearch().getUniverse());
		for (int index = 0; index < 27; ++index) {
			assertEquals(_holder.get(index).getIdentifier(), restored.get(index).getIdentifier());
		}
		// Complete status and the contact of index 3 survive the round trip.
		assertEquals(AnnouncesHolderSlot.Status.Complete, restored.getStatus(3));
		assertEquals(_holder.get(3).getContact().getEmailAddress(), restored.get(3).getContact().getEmailAddress());
	}

	@Test
	public void aNewFirstPageDropsTheDetailsPendingForTheReplacedList() {
		// Details for index 3 are launched but not awaited, so the answer is still pending.
		_holder.launchDetailsRetrieval(3);
		// The first page of the other order arrives while those details are loading.
		final List<AnnounceModel> turned = new ArrayList<AnnounceModel>();
		// The holder's own 27 announces in reverse, so index 3 now holds what was at index 23.
		for (int index = 26; index >= 0; --index) {
			turned.add(_holder.get(index));
		}
		// Calls the listener callback directly, as if a new first page at offset 0 with total 27
		// had arrived. No web client is passed.
		_holder.onRetrievedAnnounces(turned, 0, 27, null);
		// Waiting for index 4 to complete gives the details request started for index 3 time to be
		// handled.
		_holder.launchDetailsRetrieval(4);
		assertTrue(TestPlatform.idleUntil(() -> _holder.getStatus(4) == AnnouncesHolderSlot.Status.Complete));

		// Index 3 stays Partial and holds the replacement announce, so the details fetched for the
		// old index 3 were not applied to the new list.
		assertEquals(AnnouncesHolderSlot.Status.Partial, _holder.getStatus(3));
		assertSame(turned.get(3), _holder.get(3));
	}

}
