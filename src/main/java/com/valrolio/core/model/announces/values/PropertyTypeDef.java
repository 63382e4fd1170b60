/*
 * Reads the property-type labels from its configuration, and turns a service identifier into a
 * PropertyTypeValue and back into a label. readValue accepts only an identifier present in the
 * labels. format then looks that same identifier up again.
 */
package com.valrolio.core.model.announces.values;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.defs.ValueDef;
import com.talrirex.mobile.misc.U;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The property types the service knows, by identifier, with their labels. Configuration:
 * "labels": {"1":"Apartment", …}, in display order.
 */
public class PropertyTypeDef extends ValueDef {

	/**
	 * A LinkedHashMap, so the labels keep the order in which labelsJSON.keys() returns them.
	 */
	private final Map<String, String> _labelByIdentifierMap = new LinkedHashMap<String, String>();

	public PropertyTypeDef(final String name, final JSONObject config) throws JSONException {
		super(name, config);
		// getJSONObject throws when "labels" is missing, so construction fails without it.
		final JSONObject labelsJSON = config.getJSONObject("labels");
		final Iterator<String> identifierI = labelsJSON.keys();
		while (identifierI.hasNext()) {
			final String identifier = identifierI.next();
			_labelByIdentifierMap.put(identifier, labelsJSON.getString(identifier));
		}
	}

	/**
	 * The service sends the identifier as a string; an unknown one gives null.
	 */
	@Override
	public Value readValue(final JSONObject json, final String jsonKey) {
		final Object rawIdentifier = json.opt(jsonKey);
		// A value that is not a string, such as the number 1, yields a null identifier.
		final String identifier = (rawIdentifier instanceof String) ? U.filterString((String) rawIdentifier) : null;
		// No key put into the map is null, so a null identifier also falls through to null.
		return _labelByIdentifierMap.containsKey(identifier) ? new PropertyTypeValue(identifier) : null;
	}

	@Override
	public String format(final Value value) {
		final PropertyTypeValue propertyType = U.get(value, PropertyTypeValue.class);
		// When U.get gives null, the label is null as well.
		return (propertyType != null) ? _labelByIdentifierMap.get(propertyType.getIdentifier()) : null;
	}

}
