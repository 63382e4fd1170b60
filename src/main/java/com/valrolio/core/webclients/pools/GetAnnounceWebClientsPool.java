/*
 * Deduplicates announce retrievals: all indices registered for the same announce identifier share
 * one slot and one web request. launch queues a new Idle slot and tries to start the head of the
 * pending queue. The slot reports its outcome through one of the three on* methods, which hand
 * every waiting index to the observer, drop the slot and start the next pending one. cancel
 * removes one index and stops the request only when none are left.
 */
package com.valrolio.core.webclients.pools;

import android.content.Context;

import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.announces.AnnounceModel;

import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * Pool of {@link com.valrolio.core.webclients.GetAnnounceWebClient}s, keyed by announce identifier.<br/>
 * Several indices requesting the same announce share one request.<br/>
 * Cancelling an index only cancels the request once no index is left for that announce.
 * 
 * @param <IndexType> Type of the index.
 */
public class GetAnnounceWebClientsPool<IndexType> {
    private Context _context;

    /**
     * FIFO of slots not yet started; reset drops these without cancelling, since they have no
     * request running.
     */
    final private LinkedList<GetAnnounceWebClientsPoolSlot<IndexType>> _pendingSlots;
    final private Set<GetAnnounceWebClientsPoolSlot<IndexType>> _retrievingSlots;
    /**
     * One slot per announce identifier; once a slot is removed from this map, the next launch
     * creates a fresh one.
     */
    final private Map<String, GetAnnounceWebClientsPoolSlot<IndexType>> _slotByAnnounceIdentifier;
    final private GetAnnounceWebClientsPoolObserver<IndexType> _observer;

    public GetAnnounceWebClientsPool(GetAnnounceWebClientsPoolObserver<IndexType> observer, Context c) {
        _pendingSlots = new LinkedList<GetAnnounceWebClientsPoolSlot<IndexType>>();
        _retrievingSlots = new HashSet<GetAnnounceWebClientsPoolSlot<IndexType>>();
        _slotByAnnounceIdentifier = new HashMap<String, GetAnnounceWebClientsPoolSlot<IndexType>>();
        _context = c;
        _observer = observer;
    }

    /**
     * With no existing slot, _getSlot creates one with no indices, so the count is zero and that
     * slot is cancelled and removed at once. An index added twice needs two cancels before the
     * request stops.
     */
    public void cancel(AnnounceModel announce, PlatformModel platform, IndexType index) {
        var slot = _getSlot(announce, platform);
        slot.removeIndex(index);
        if (slot.getIndicesCount() == 0) {
            slot.cancel();
            _removeSlot(slot);
        }
    }

    /**
     * Only an Idle slot is queued; after retrieveAnnounce sets Retrieving, later launches just add
     * their index and are reported together.
     */
    public void launch(AnnounceModel announce, PlatformModel platform, IndexType index) {
        var slot = _getSlot(announce, platform);
        slot.addIndex(index);
        if (slot.getMode() == GetAnnounceWebClientsPoolSlot.Mode.Idle) {
            _addSlotToPendingOnes(slot);
        }
    }

    /**
     * The observer runs before the slot is dropped, so the indices it receives are still complete.
     */
    public void onRetrievedAnnounce(AnnounceModel announce, GetAnnounceWebClientsPoolSlot<IndexType> slot) {
        _observer.onRetrievedAnnounce(announce, slot.getIndices(), this);
        _removeSlot(slot);
        _loadNextAnnounceIfPossible();
    }

    public void onNoAnnounce(GetAnnounceWebClientsPoolSlot<IndexType> slot) {
        _observer.onNoAnnounce(slot.getIndices(), this);
        _removeSlot(slot);
        _loadNextAnnounceIfPossible();
    }

    /**
     * Also reached synchronously from retrieveAnnounce when the client launch throws, re-entering
     * _loadNextAnnounceIfPossible from inside itself.
     */
    public void onFailedAnnounceRetrieval(GetAnnounceWebClientsPoolSlot<IndexType> slot) {
        _observer.onFailedAnnounceRetrieval(slot.getIndices(), this);
        _removeSlot(slot);
        _loadNextAnnounceIfPossible();
    }

    public void reset() {
        _pendingSlots.clear();
        for (var slot : _retrievingSlots) {
            slot.cancel();
        }
        _retrievingSlots.clear();
        _slotByAnnounceIdentifier.clear();
    }

    private void _addSlotToPendingOnes(GetAnnounceWebClientsPoolSlot<IndexType> slot) {
        _pendingSlots.add(slot);
        _loadNextAnnounceIfPossible();
    }

    private void _removeSlot(GetAnnounceWebClientsPoolSlot<IndexType> slot) {
        _retrievingSlots.remove(slot);
        _slotByAnnounceIdentifier.remove(slot.getAnnounceIdentifier());
    }

    /**
     * Lookup uses the identifier only, so a reused slot keeps the universe and platform of the
     * call that created it.
     */
    private GetAnnounceWebClientsPoolSlot<IndexType> _getSlot(AnnounceModel announce, PlatformModel platform) {
        var slot = _slotByAnnounceIdentifier.get(announce.getIdentifier());
        if (slot == null) {
            slot = new GetAnnounceWebClientsPoolSlot<IndexType>(announce.getIdentifier(), announce.getUniverse(), this, platform,_context);
            _slotByAnnounceIdentifier.put(announce.getIdentifier(), slot);
        }
        return slot;
    }

    /**
     * Starts at most one slot per call; it runs after every queued slot and every finished
     * retrieval.
     */
    private void _loadNextAnnounceIfPossible() {
        if (!_pendingSlots.isEmpty()) {
            var slot = _pendingSlots.removeFirst();
            _retrievingSlots.add(slot);
            slot.retrieveAnnounce();
        }
    }
}
