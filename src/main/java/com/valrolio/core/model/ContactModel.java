/*
 * Holds an immutable contact record with a nested LocalityModel and coordinates, and converts it
 * both ways between a Parcel and a JSON object. The Parcel and JSON paths each read fields in the
 * layout they write. The CREATOR serves both, adding createFromJSON beside the Parcelable factory
 * methods.
 */
package com.valrolio.core.model;

import android.os.Parcel;

import com.talrirex.mobile.data.serializers.JSONSerializer;
import com.talrirex.mobile.data.serializers.JSONableAndParcelable;
import com.talrirex.mobile.misc.J;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fields are final and set only in the three constructors, so an instance never changes after
 * creation.
 */
public class ContactModel implements JSONableAndParcelable
{
    private final String _name;
    private final String _typeName;
	private final LocalityModel _locality;
    private final String _address;
    private final String _emailAddress;
    private final String _phoneNumber;
    private final String _faxNumber;
	private final double _latitude;
	private final double _longitude;
	
    public ContactModel(String name, String typeName, LocalityModel locality, String address, String emailAddress, String phoneNumber, String faxNumber, double latitude, double longitude)
    {
        _name        = name;
        _typeName    = typeName;
		_locality    = locality;
        _address      = address;
        _emailAddress = emailAddress;
        _phoneNumber  = phoneNumber;
        _faxNumber    = faxNumber;
		_latitude    = latitude;
		_longitude   = longitude;
    }
    
    public String     getName        ()
    {return(_name);}
    
    public String     getTypeName    ()
    {return(_typeName);}
    
	public LocalityModel getLocality    ()																	    
	{return(_locality);}

    public String getAddress     ()																	    
    {return(_address);}
    
    public String getEmailAddress()
    {return(_emailAddress);}
    
    public String getPhoneNumber ()
    {return(_phoneNumber);}
    
    public String getFaxNumber  ()
    {return(_faxNumber);}
	
	public double getLatitude ()
	{return(_latitude);}
	
	public double getLongitude()
	{return(_longitude);}
	
    /**
     * Formats every field, including the locality through its own toString.
     */
    @Override
    public String toString()
    {return(String.format("[ContactModel: name=%s,typeName=%s,locality=%s,address=%s,emailAddress=%s,phoneNumber=%s,faxNumber=%s,latitude=%s,longitude=%s]",_name,_typeName,_locality,_address,_emailAddress,_phoneNumber,_faxNumber,_latitude,_longitude));}
    
    /** Parcelable interface */
    
    public ContactModel(Parcel source)
    {
        // Reads must mirror writeToParcel field by field: two strings, the locality, four strings,
        // then the two doubles. A change to one side must be made to the other.
        _name        = source.readString();
        _typeName    = source.readString();
		// The class loader lets readParcelable find the LocalityModel creator.
		_locality    = source.readParcelable(getClass().getClassLoader());
        _address      = source.readString();
        _emailAddress = source.readString();
        _phoneNumber  = source.readString();
        _faxNumber    = source.readString();
		_latitude    = source.readDouble();
		_longitude   = source.readDouble();
    }
    
    public int describeContents()
    {return 0;}
    
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(_name);
        dest.writeString(_typeName);
		dest.writeParcelable(_locality,0);
        dest.writeString(_address);
        dest.writeString(_emailAddress);
        dest.writeString(_phoneNumber);
        dest.writeString(_faxNumber);
		dest.writeDouble(_latitude);
		dest.writeDouble(_longitude);
    }
    
    /**
     * Besides the Parcelable factory methods, the creator builds instances from JSON through the
     * JSON constructor.
     */
    public static final Creator<ContactModel> CREATOR = new Creator<ContactModel>()
    {
        public ContactModel[] newArray(int size)
        {return new ContactModel[size];}
        
        public ContactModel createFromParcel(Parcel source)
        {return new ContactModel(source);}
        
		public ContactModel createFromJSON(JSONObject json) throws JSONException
        {return new ContactModel(json);}
	};
	
    /** JSONable interface */
    
    public ContactModel(JSONObject json) throws JSONException
    {
        _name        = J.optFString(json,"name");
        _typeName    = J.optFString(json,"typeName");
		// The nested locality comes from the "locality" object and is cast, so a deserialized
		// object of another type fails with ClassCastException.
		_locality    = (LocalityModel)JSONSerializer.deserialize(json.optJSONObject("locality"));
        _address      = J.optFString(json,"address");
        _emailAddress = J.optFString(json,"emailAddress");
        _phoneNumber  = J.optFString(json,"phoneNumber");
        _faxNumber    = J.optFString(json,"faxNumber");
		// Double.NaN is passed as the fallback for both coordinates.
		_latitude    = J.optDouble (json,"latitude",Double.NaN);
		_longitude   = J.optDouble (json,"longitude",Double.NaN);
    }
    
    public void writeToJSON(JSONObject json) throws JSONException
    {
        // Keys match those read by the JSON constructor, so writeToJSON output can be fed back to
        // it.
        json.put("name",_name);
        json.put("typeName",_typeName);
		json.put("locality",J.serialize(_locality));
        json.put("address",_address);
        json.put("emailAddress",_emailAddress);
        json.put("phoneNumber",_phoneNumber);
        json.put("faxNumber",_faxNumber);
		J.putDouble(json,"latitude",_latitude);
		J.putDouble(json,"longitude",_longitude);
    }
}
