/*
 * Holds an immutable locality with a key, name, postal code and count, compared by value over all
 * four fields. It converts to and from a Parcel and a JSON object, each reading fields in the
 * order it writes them.
 */
package com.valrolio.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalityModel implements JSONableAndParcelable
{
	private final String _key;
	private final String _name;
	private final String _postalCode;
    private final int _count;
	
	public LocalityModel(String key, String name, String postalCode, int count)
	{
		_key        = key;
		_name       = name;
		_postalCode = postalCode;
        _count      = count;
	}
	
	public String getKey()
	{return(_key);}
	
	public String getName()
	{return(_name);}
	
	public String getPostalCode()
	{return(_postalCode);}

    public int getCount()
    {return(_count);}
	
	public String toString()
	{return(String.format("[LocalityModel: key=%s,name=%s,postalCode=%s]",_key,_name,_postalCode));}
	
	/**
	 * Two localities are equal when all three strings match, with two nulls counting as equal, and
	 * the counts match.
	 */
	public boolean equals(Object o)
	{
		if (this == o)
            return true;
        if (!(o instanceof LocalityModel))
            return false;
        LocalityModel testedLocalityModel = (LocalityModel)o;
        return ((_key == null ? testedLocalityModel._key == null : _key.equals(testedLocalityModel._key)) &&
                (_name == null ? testedLocalityModel._name == null : _name.equals(testedLocalityModel._name)) &&
                (_postalCode == null ? testedLocalityModel._postalCode == null : _postalCode.equals(testedLocalityModel._postalCode)) &&
                (_count == testedLocalityModel._count));
	}
	
	/**
	 * Hashes the same fields that equals compares, so equal localities hash alike. With all
	 * strings null and count 0 the result is 11*42^4 = 34228656, and with count 3 it is 34228659.
	 */
	public int hashCode()
	{
		int hash      = 11;
		hash          = 42 * hash + (_key == null ? 0 : _key.hashCode());
		hash          = 42 * hash + (_name == null ? 0 : _name.hashCode());
		hash          = 42 * hash + (_postalCode == null ? 0 : _postalCode.hashCode());
        hash          = 42 * hash + _count;
		return(hash);
	}
	
	/** Parcelable interface */
	
	public LocalityModel(Parcel source)
	{
		// Read order must match writeToParcel: key, name, postal code, then count.
		_key        = source.readString();
		_name       = source.readString();
		_postalCode = source.readString();
        _count      = source.readInt();
	}
	
	public int describeContents()
	{return 0;}
	
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(_key);
		dest.writeString(_name);
		dest.writeString(_postalCode);
        dest.writeInt(_count);
	}
	
	/**
	 * The creator also builds instances from JSON through the JSON constructor.
	 */
	public static final Parcelable.Creator<LocalityModel> CREATOR = new Creator<LocalityModel>()
	{
		public LocalityModel[] newArray(int size)
		{return new LocalityModel[size];}
		
		public LocalityModel createFromParcel(Parcel source)
		{return new LocalityModel(source);}
		
		public LocalityModel createFromJSON(JSONObject json) throws JSONException
		{return new LocalityModel(json);}
	};
	
	/** JSONable interface */
	
	public LocalityModel(JSONObject json)
	{
		_key        = J.optFString(json,"key");
		_name       = J.optFString(json,"name");
		_postalCode = J.optFString(json,"postalCode");
        // The count is read with 0 passed as its fallback; the string fields take no fallback
        // argument.
        _count      = J.optInt(json,"count",0);
	}
	
	public void writeToJSON(JSONObject json) throws JSONException
	{
		// Keys match those the JSON constructor reads.
		json.put("key",_key);
		json.put("name",_name);
		json.put("postalCode",_postalCode);
        json.put("count",_count);
	}
}
