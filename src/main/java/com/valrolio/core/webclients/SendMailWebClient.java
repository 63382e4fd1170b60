/*
 * Sends a contact or share mail through a web service in one of three modes: from an announce to
 * its agency, to an agency's address given an agency model, or from an announce to a friend. Each
 * public launcher checks what it needs and calls the private launch with a mode number, the sender
 * and recipient data, and either the announce or the agency. launch writes the announce details,
 * agency identifiers, platform, mode and sender fields into one JSON object and posts it. The
 * state in the reply's results object decides whether the listener hears of success or of failure
 * with an error text.
 */
package com.valrolio.core.webclients;

import android.content.Context;

import com.talrirex.mobile.data.values.IntegerValue;
import com.talrirex.mobile.data.values.StringValue;
import com.talrirex.mobile.misc.U;
import com.talrirex.mobile.web.JSONWebClient;
import com.valrolio.core.model.ContactModel;
import com.valrolio.core.model.LocalityModel;
import com.valrolio.core.model.PlatformModel;
import com.valrolio.core.model.UniverseModel;
import com.valrolio.core.model.WebClientSettings;
import com.valrolio.core.model.agencies.AgencyModel;
import com.valrolio.core.model.announces.AnnounceModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * WebClient to send mails
 */
public class SendMailWebClient extends JSONWebClient<SendMailWebClientListener> {

    /**
     * The context
     */
    private final Context _context;
    
    /**
     * Constructor method
     * 
     * @param listener
     *            web client listener
     * @param context context
     */
    public SendMailWebClient(SendMailWebClientListener listener, Context context) {
        super(listener);
        _context = context;
    }
    
    /**
     * Keys of the posted JSON object.
     */
    private static final String QUERY_PICTURE = "picture";
    private static final String QUERY_LINK = "link";
    private static final String QUERY_AGENCY = "agency";
    private static final String QUERY_ACCOUNT = "account";
    private static final String QUERY_ID = "id";
    private static final String QUERY_PROPERTYTYPE = "property_type";
    private static final String QUERY_AREA = "area";
    private static final String QUERY_NUMBEROFROOMS = "nb_rooms";
    private static final String QUERY_PRICE = "price";
    private static final String QUERY_LOCALITY = "locality";
    private static final String QUERY_POSTALCODE = "post_code";
    private static final String QUERY_DESCRIPTION = "text";
    private static final String QUERY_COUNTRY = "site";
    private static final String QUERY_LANGUAGE = "lang";
    private static final String QUERY_MODE = "mode";
    private static final String QUERY_NAME = "name";
    private static final String QUERY_FROM = "from";
    private static final String QUERY_TO = "to";
    private static final String QUERY_PHONENUMBER = "tel";
    private static final String QUERY_MESSAGE = "msg";
    
    /**
     * Mode numbers sent as the mode parameter. Mode 1 also makes launch add the announce's agency
     * identifiers.
     */
    private static int MODE_FROMADTOAGENCY = 1;
    private static int MODE_FROMAGENCYTOAGENCY = 2;
    private static int MODE_FROMADTOFRIEND = 3;
    
    /**
     * A null announce writes nothing. Empty or zero fields are omitted. The property type must be
     * non-null.
     */
    private static void _writeAnnouncePropertiesToJson(JSONObject jsonObject, AnnounceModel announce) throws JSONException {
        if (announce != null) {
            _putIfNotNullOrEmpty(jsonObject, QUERY_ID, announce.getIdentifier());
            _putIfNotNullOrEmpty(jsonObject, QUERY_PROPERTYTYPE, announce.getPropertyType().getIdentifier());
            // Area, rooms and price are sent as decimal strings, and a value that is 0 or missing
            // is left out, e.g. a price of 250000 is sent as "250000".
            _putIfNotNullOrEmpty(jsonObject, QUERY_AREA, _getStringForIntegerValuePropertyKey(announce, "area"));
            _putIfNotNullOrEmpty(jsonObject, QUERY_NUMBEROFROOMS, _getStringForIntegerValuePropertyKey(announce, "numberOfRooms"));
            _putIfNotNullOrEmpty(jsonObject, QUERY_PRICE, _getStringForIntegerValuePropertyKey(announce, "price"));
            LocalityModel local = announce.getLocality();
            if (local != null) {
                _putIfNotNullOrEmpty(jsonObject, QUERY_LOCALITY, local.getName());
                _putIfNotNullOrEmpty(jsonObject, QUERY_POSTALCODE, local.getPostalCode());
            }
            _putIfNotNullOrEmpty(jsonObject, QUERY_DESCRIPTION, _getStringForStringValuePropertyKey(announce, "text"));
            // Only the first picture's identifier is sent.
            if (!announce.getPictureDescriptors().isEmpty()) {
                _putIfNotNullOrEmpty(jsonObject, QUERY_PICTURE, announce.getPictureDescriptors().get(0).getIdentifier());
            }
            _putIfNotNullOrEmpty(jsonObject, QUERY_LINK, announce.getLink());
        }
    }
    
    /**
     * Agency identifiers taken from the announce, used only in mode 1.
     */
    private static void _writeAgencyPropertiesToJson(JSONObject jsonObject, AnnounceModel announce) throws JSONException
    {
        _putIfNotNullOrEmpty(jsonObject, QUERY_AGENCY, announce.getAgencyIdentifier());
        _putIfNotNullOrEmpty(jsonObject, QUERY_ACCOUNT, announce.getAgencyPrestoIdentifier());
    }

    /**
     * Agency identifiers taken from an agency model, used by the agency-to-agency mode.
     */
    private static void _writeAgencyPropertiesToJson(JSONObject jsonObject, AgencyModel agency) throws JSONException {
        _putIfNotNullOrEmpty(jsonObject, QUERY_AGENCY, agency.getIdentifier());
        _putIfNotNullOrEmpty(jsonObject, QUERY_ACCOUNT, agency.getPrestoIdentifier());
    }
    
    private static String _getStringForIntegerValuePropertyKey(AnnounceModel announce, String key) {
        IntegerValue intValue = U.get(announce.getPropertyValue(key), IntegerValue.class);
        // When no IntegerValue is obtained the value stays 0, and the return below turns 0 into
        // null. A missing property and a zero are therefore treated alike.
        int value = 0;
        if(intValue != null) {
            value = intValue.getValue();
        }
        // Returns null for 0 so the field is skipped; 42 gives "42".
        return value != 0 ? "" + value : null;
    }
    
    private static String _getStringForStringValuePropertyKey(AnnounceModel announce, String key) {
        StringValue stringValue = U.get(announce.getPropertyValue(key), StringValue.class);
        String value = null;
        if(stringValue != null) {
            value = stringValue.getValue();
        }
        return value;
    }
    
    private static boolean _putIfNotNullOrEmpty(JSONObject jsonObject, String key, String value) throws JSONException {
        boolean ret = false;
        // Null and empty strings are skipped, and the return value tells whether the key was
        // written.
        if (value != null && value.length() > 0) {
            jsonObject.put(key, value);
            ret = true;
        }
        return ret;
    }

    public boolean launchFromAdToAgency(AnnounceModel announce, PlatformModel platform, String fromName, String fromAddress, String fromPhonenumber, String message) {
        boolean ret = false;
    
        // Returns false without sending when the announce has no contact or the contact has no
        // email address.
        ContactModel contact = announce.getContact();
        if(contact != null) {
            if(contact.getEmailAddress() != null) {
                ret = launch(announce.getUniverse(), MODE_FROMADTOAGENCY, fromName, fromAddress, fromPhonenumber, contact.getEmailAddress(), message, announce, null, platform);
            }
        }
        return ret;
    }

    public boolean launchFromAgencyToAgency(AgencyModel agency, PlatformModel platform, String fromName, String fromAddress, String fromPhoneNumber, String message) {
        boolean ret = false;
        
        // Returns false without sending when the agency or its email address is null. No universe
        // is passed, so the default endpoint and the fixed key parameter are used.
        if (agency != null) {
            if (agency.getEmailAddress() != null) {
                ret = launch(null, MODE_FROMAGENCYTOAGENCY, fromName, fromAddress, fromPhoneNumber, agency.getEmailAddress(), message, null, agency, platform);
            }
        }
        return ret;
    }

    public boolean launchFromAdToFriend(AnnounceModel announce, PlatformModel platform, String fromName, String fromAddress, String friendAddress, String message) {
        // No phone number is sent, and the friend's address becomes the recipient.
        return launch(announce.getUniverse(), MODE_FROMADTOFRIEND, fromName, fromAddress, null, friendAddress, message, announce, null, platform);
    }
    
    private boolean launch(UniverseModel universe, int mode, String name, String from,
            String phonenumber, String to, String message, AnnounceModel announce, AgencyModel agency, PlatformModel platform) {
        // Any exception while building or launching, JSONException included, is rethrown wrapped
        // in a RuntimeException, so the public launchers declare no checked exceptions.
        try {
            JSONObject parametersJSON = new JSONObject();
            WebClientSettings wcSettings = universe != null ?
                    universe.getWebClientSettings("SendMail", _context) : null;
            // Without a universe or settings the endpoint falls back to send_mail. Only the
            // endpoint is taken from the settings here.
            String endPoint = wcSettings != null ? wcSettings.getEndPoint() : "send_mail";

            if(announce != null) {
                _writeAnnouncePropertiesToJson(parametersJSON, announce);
                // The announce's own agency identifiers are added only in mode 1, where the mail
                // goes to that agency.
                if(mode == MODE_FROMADTOAGENCY) {
                    _writeAgencyPropertiesToJson(parametersJSON, announce);
                }
            }
            if(agency != null) {
                _writeAgencyPropertiesToJson(parametersJSON, agency);
            }
            parametersJSON.put(QUERY_COUNTRY, platform.getSite());
            parametersJSON.put(QUERY_LANGUAGE, platform.getLang());
            parametersJSON.put(QUERY_MODE, mode);
            parametersJSON.put(QUERY_NAME, name);
            // The phone number and the message are optional and left out when null.
            if (phonenumber != null) {
                parametersJSON.put(QUERY_PHONENUMBER, phonenumber);
            }
            parametersJSON.put(QUERY_FROM, from);
            parametersJSON.put(QUERY_TO, to);
            if (message != null) {
                parametersJSON.put(QUERY_MESSAGE, message);
            }
            // A request with no universe carries a fixed key parameter.
            if(universe == null) {
                parametersJSON.put("key", "LIFR");
            }
            
            return launchWithRequest(platform.getWebServicePostRequest(endPoint, parametersJSON));
        }
        catch(Exception ex) {
            throw new RuntimeException(ex);
        }
    }

    /**
     * A missing results object or state counts as "KO", so only an explicit "OK" reports success.
     * The error text passed on may be null.
     */
    @Override
    protected void onFinishedRequestWithJSONObject(JSONObject jsonObject) {
        JSONObject results = jsonObject.optJSONObject("results");
        if (results == null) results = new JSONObject();
        String resultState = results.optString("state", "KO");
        // The comparison is case-sensitive, so a state of "ok" in lower case counts as a failure.
        if("OK".equals(resultState)) {
            _listener.onMailSent(this);
        }
        else {
            String resultError = results.optString("value", null);
            _listener.onMailFailedSending(resultError, this);
        }
    }

}
