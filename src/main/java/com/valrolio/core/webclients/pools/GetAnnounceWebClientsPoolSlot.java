/*
 * Tracks one announce retrieval for a pool: it collects the indices that asked for the announce
 * and owns one GetAnnounceWebClient created with itself as listener. The client's three outcomes
 * are turned into calls back to the pool, with this slot as argument, so the pool can read its
 * indices and identifier. Nothing is requested until retrieveAnnounce is called; until then the
 * mode stays Idle.
 */
package com.valrolio.core.webclients.pools;

import android.content.Context;

import com.talrirex.mobile.logs.CLog;
import com.talrirex.mobile.web.WebClient;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.announces.AnnounceModel;
import com.valrolio.core.model.criterias.AnnounceIdCriteriaModel;
import com.valrolio.core.model.searches.SearchModel;
import com.valrolio.core.webclients.GetAnnounceWebClient;
import com.valrolio.core.webclients.GetAnnounceWebClientListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Slot used inside a {@link GetAnnounceWebClientsPool}.
 * 
 * @param <IndexType> Type of the index.
 */
public class GetAnnounceWebClientsPoolSlot<IndexType> implements GetAnnounceWebClientListener {
    /**
     * The pool queues a slot only while it is Idle; retrieveAnnounce switches it to Retrieving.
     */
    enum Mode {
        Idle, Pending, Retrieving
    }

    private Mode _mode;
    final private String _announceIdentifier;
    final private List<IndexType> _indices;
    final private GetAnnounceWebClientsPool<IndexType> _pool;
    final private UniverseModel _universe;
    final private GetAnnounceWebClient _client;
    final private PlatformModel _platform;

    public GetAnnounceWebClientsPoolSlot(String announceIdentifier, UniverseModel universe, GetAnnounceWebClientsPool<IndexType> pool,PlatformModel platform,Context c) {
        _indices = new ArrayList<IndexType>();
        _announceIdentifier = announceIdentifier;
        _universe = universe;
        _pool = pool;
        _platform = platform;
        _mode = Mode.Idle;
        _client = new GetAnnounceWebClient(this,c);
    }

    public String getAnnounceIdentifier() {
        return _announceIdentifier;
    }

    public Mode getMode() {
        return _mode;
    }

    /**
     * Read-only view backed by the live list, so indices added later still show through it.
     */
    public List<IndexType> getIndices() {
        return Collections.unmodifiableList(_indices);
    }

    public int getIndicesCount() {
        return _indices.size();
    }

    /**
     * Duplicates are kept; each copy needs its own removeIndex before the count drops.
     */
    public void addIndex(IndexType index) {
        _indices.add(index);
    }

    /**
     * Removes one matching occurrence and returns whether one was found.
     */
    public boolean removeIndex(IndexType index) {
        return _indices.remove(index);
    }



    /**
     * Builds a search in the slot's universe with an id criterion on the announce identifier. The
     * mode is set before launching so a later launch in the pool does not queue this slot again.
     * An exception thrown by launch is logged and reported to the pool the same way as a failure
     * from the client.
     */
    public void retrieveAnnounce() {
        var search = new SearchModel();
        search.setUniverse(_universe);
        search.setCriteria("id", new AnnounceIdCriteriaModel(_announceIdentifier));
        _mode = Mode.Retrieving;
        try {
            _client.launch(search,_platform);
        } catch (Exception e) {
            CLog.e("GetAnnounceWebClientsPoolSlot: Could not launch retrieval.", e);
            _pool.onFailedAnnounceRetrieval(this);
        }
    }

    public void cancel() {
        _client.cancel();
    }

    @Override
    public void onRetrievedAnnounce(AnnounceModel announce, GetAnnounceWebClient webClient) {
        _pool.onRetrievedAnnounce(announce, this);
    }

    @Override
    public void onNoAnnounce(GetAnnounceWebClient webClient) {
        _pool.onNoAnnounce(this);
    }

    /**
     * Logs the announce identifier before the pool drops this slot.
     */
    @Override
    public void onWebClientException(Exception exception, WebClient<?, ?> webClient) {
        CLog.e("GetAnnounceWebClientsPoolSlot: Could not retrieve announce " + _announceIdentifier, exception);
        _pool.onFailedAnnounceRetrieval(this);
    }
}
