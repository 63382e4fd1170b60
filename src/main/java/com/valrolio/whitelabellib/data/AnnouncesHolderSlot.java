/*
 * Pairs one announce with the load status of its row and can be parcelled, so a list of slots fits
 * in a Bundle.
 */
package com.valrolio.whitelabellib.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.valrolio.core.model.announces.AnnounceModel;

public class AnnouncesHolderSlot implements Parcelable
{
	/**
	 * Partial slots hold list data, Loading ones wait for details, which end in Complete, InError
	 * or Vanished; None only comes from the no-argument constructor.
	 */
	public static enum Status
	{
		None,
		Partial,
		Loading,
		Complete,
		InError,
		Vanished
	}


	private Status _status;
	private AnnounceModel _announce;


	public AnnouncesHolderSlot()
	{
		_status = Status.None;
	}

	public AnnouncesHolderSlot(AnnounceModel announce, Status status)
	{
		_announce = announce;
		_status = status;
	}


	/**
	 * Reads in the order writeToParcel writes: announce, then status by enum name, so renaming a
	 * constant makes valueOf throw on parcels written before.
	 */
	public AnnouncesHolderSlot(Parcel source)
	{
		_announce = source.readParcelable(getClass().getClassLoader());
		_status = Status.valueOf(source.readString());
	}


	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeParcelable(_announce, 0);
		dest.writeString(_status.name());
	}

	@Override
	public int describeContents()
	{
		return 0;
	}


	public static final Creator<AnnouncesHolderSlot> CREATOR = new Creator<AnnouncesHolderSlot>()
			{
					@Override
					public AnnouncesHolderSlot createFromParcel(Parcel source)
					{
						return new AnnouncesHolderSlot(source);
					}

					@Override
					public AnnouncesHolderSlot[] newArray(int size)
					{
						return new AnnouncesHolderSlot[size];
					}
			};


	/**
	 * Replaces the partial announce along with the status, as when details arrive.
	 */
	public void setAnnounceAndStatus(AnnounceModel announce, AnnouncesHolderSlot.Status status)
	{
		_announce = announce;
		_status = status;
	}

	public void setStatus(AnnouncesHolderSlot.Status status)
	{
		_status = status;
	}

	public AnnouncesHolderSlot.Status getStatus()
	{
		return _status;
	}

	public AnnounceModel getAnnounce()
	{
		return _announce;
	}

}
