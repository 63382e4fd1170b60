/*
 * Callback contract for a pool: each method receives every index that requested the announce, plus
 * the reporting pool.
 */
package com.valrolio.core.webclients.pools;

import com.valrolio.core.model.announces.AnnounceModel;

import java.util.List;

/**
 * Listener of a {@link GetAnnounceWebClientsPool}.
 * 
 * @param <IndexType> Type of the index.
 */
public interface GetAnnounceWebClientsPoolObserver<IndexType> {
    public void onRetrievedAnnounce(AnnounceModel model, List<IndexType> indices, GetAnnounceWebClientsPool<IndexType> pool);

    public void onNoAnnounce(List<IndexType> indices, GetAnnounceWebClientsPool<IndexType> pool);

    /**
     * Covers both a client exception and a launch that threw.
     */
    public void onFailedAnnounceRetrieval(List<IndexType> indices, GetAnnounceWebClientsPool<IndexType> pool);
}
