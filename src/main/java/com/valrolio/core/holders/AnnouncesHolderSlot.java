/*
 * Pairs one announce with its loading status for one position in AnnouncesHolder's list, and is
 * Parcelable so that list can be stored in a Bundle.
 */
package com.valrolio.core.holders;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrolio.core.model.announces.AnnounceModel;

public class AnnouncesHolderSlot implements Parcelable
{
    /**
     * In AnnouncesHolder, Partial marks a list entry, Loading a pending detail request, Complete
     * fetched details, and InError and Vanished failed or missing details. Only the no-argument
     * constructor sets None.
     */
    public enum Status { None, Partial, Loading, Complete, InError, Vanished };

    private AnnounceModel _announce;
    private Status        _status;

    public AnnouncesHolderSlot()
    {_status = Status.None;}

    public AnnouncesHolderSlot(AnnounceModel announce, Status status)
    {
        _announce = announce;
        _status   = status;
    }

    public void setAnnounceAndStatus(AnnounceModel announce, Status status)
    {
        _announce = announce;
        _status   = status;
    }

    public void setStatus(Status status)
    {_status = status;}

	public Status getStatus()
	{return(_status);}
	
	public AnnounceModel getAnnounce()
	{return(_announce);}

    /** Parcelable interface */

    public AnnouncesHolderSlot(Parcel source)
    {
        _announce = (AnnounceModel)source.readParcelable(getClass().getClassLoader());
        // The status travels as its enum name; valueOf throws IllegalArgumentException for a name
        // with no matching constant.
        _status   = Status.valueOf(source.readString());
    }

    public int describeContents()
    {return 0;}

    public void writeToParcel(Parcel dest, int flags)
    {
        // Writes keep the order the Parcel constructor reads: announce first, then the status
        // name.
        dest.writeParcelable(_announce,0);
        dest.writeString(_status.name());
    }

    public static final Parcelable.Creator<AnnouncesHolderSlot> CREATOR = new Parcelable.Creator<AnnouncesHolderSlot>()
    {
		public AnnouncesHolderSlot[] newArray(int size)
        {return new AnnouncesHolderSlot[size];}

        public AnnouncesHolderSlot createFromParcel(Parcel source)
        {return new AnnouncesHolderSlot(source);}
    
	};
}
