/*
 * Callbacks from AnnouncesHolder: the first three concern the whole list (loading, error, a
 * changed index range), the last three one slot's detail retrieval by index.
 */
package com.valrolio.whitelabellib.data;

public interface AnnouncesHolderObserver
{
	public void onLoadingAnnounces(final AnnouncesHolder holder);

	public void onAnnouncesUpdateError(final AnnouncesHolder holder);

	public void onUpdatedAnnounces(final int announceOffset, final int count, final AnnouncesHolder holder);


	public void onLoadingAnnounce(final int announceIndex, final AnnouncesHolder holder);

	public void onAnnounceUpdateError(final int announceIndex, final AnnouncesHolder holder);

	public void onNoAnnounce(final int announceIndex, final AnnouncesHolder holder);
}
