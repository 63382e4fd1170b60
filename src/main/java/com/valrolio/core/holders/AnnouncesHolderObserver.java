/*
 * Callbacks through which AnnouncesHolder reports list loading, updated index ranges, one announce
 * loading, vanishing or failing, and list-wide errors.
 */
package com.valrolio.core.holders;

public interface AnnouncesHolderObserver
{
    public void onLoadingAnnounces (AnnouncesHolder holder);
	public void onUpdatedAnnounces (int offset, int count, AnnouncesHolder holder);
	public void onLoadingAnnounce  (int announceIndex, AnnouncesHolder holder);
	public void onNoAnnounce       (int announceIndex, AnnouncesHolder holder);
    public void onAnnounceUpdateError(int announceIndex, AnnouncesHolder holder);
    public void onAnnouncesUpdateError(AnnouncesHolder holder);
}
