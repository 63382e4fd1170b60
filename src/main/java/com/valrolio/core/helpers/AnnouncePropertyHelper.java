package com.valrolio.core.helpers;

import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.data.values.ValueFormatter;
import com.talrirex.mobile.data.values.defs.ValueDef;
import com.talrirex.mobile.misc.J;
import com.talrirex.mobile.misc.U;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Reads an announce's properties from the web service's JSON and formats them, through the value
 * definitions of li_announceproperties_defs and the property map of li_announceproperties_map.
 */
public class AnnouncePropertyHelper implements ValueFormatter {

	/**
	 * Where a property is read from: the service's JSON key and the definition that reads it.
	 */
	private static final class PropertyMapping {
		final String _jsonKey;
		final String _definitionName;

		PropertyMapping(final String jsonKey, final String definitionName) {
			_jsonKey = jsonKey;
			_definitionName = definitionName;
		}
	}

	private final Map<String, ValueDef> _definitionByNameMap = new HashMap<String, ValueDef>();

	private final Map<String, PropertyMapping> _mappingByPropertyKeyMap = new LinkedHashMap<String, PropertyMapping>();

	/**
	 * definitionsJSON: {"<DefName>": {"className": …, …}}; mapJSON: {"<property key>": {"key": "<JSON key>", "def": "<DefName>"}}.
	 */
	public AnnouncePropertyHelper(final JSONObject definitionsJSON, final JSONObject mapJSON) throws Exception {
		final Iterator<String> nameI = definitionsJSON.keys();
		while (nameI.hasNext()) {
			final String name = nameI.next();
			_definitionByNameMap.put(name, ValueDef.create(name, definitionsJSON.getJSONObject(name)));
		}
		final Iterator<String> propertyKeyI = mapJSON.keys();
		while (propertyKeyI.hasNext()) {
			final String propertyKey = propertyKeyI.next();
			final JSONObject mappingJSON = mapJSON.getJSONObject(propertyKey);
			_mappingByPropertyKeyMap.put(propertyKey, new PropertyMapping(J.optFString(mappingJSON, "key"), J.optFString(mappingJSON, "def")));
		}
	}

	/**
	 * Null when the definition is unknown, or the value is absent, unreadable or of another class.
	 */
	public <V extends Value> V readValue(final JSONObject json, final String jsonKey, final String definitionName, final Class<V> valueClass) {
		final ValueDef definition = _definitionByNameMap.get(definitionName);
		return (definition != null) ? U.get(definition.readValue(json, jsonKey), valueClass) : null;
	}

	/**
	 * Every mapped property present in the announce's JSON, by property key (AnnounceModel's keys).
	 */
	public Map<String, Value> readProperties(final JSONObject announceJSON) {
		final Map<String, Value> properties = new HashMap<String, Value>();
		for (final Map.Entry<String, PropertyMapping> mappingEntry : _mappingByPropertyKeyMap.entrySet()) {
			final PropertyMapping mapping = mappingEntry.getValue();
			final Value value = readValue(announceJSON, mapping._jsonKey, mapping._definitionName, Value.class);
			if (value != null) {
				properties.put(mappingEntry.getKey(), value);
			}
		}
		return properties;
	}

	/**
	 * Formats with the value's own definition; null for a null value or an unknown definition.
	 */
	@Override
	public String format(final Value value) {
		final ValueDef definition = (value != null) ? _definitionByNameMap.get(value.getDefinitionName()) : null;
		return (definition != null) ? definition.format(value) : null;
	}

	/**
	 * Null when no definition has that name or it is not of that type.
	 */
	public <D> D getClassedDefinition(final String definitionName, final Class<D> type) {
		return U.get(_definitionByNameMap.get(definitionName), type);
	}

}
