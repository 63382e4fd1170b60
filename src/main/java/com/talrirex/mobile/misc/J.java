package com.talrirex.mobile.misc;

import com.talrirex.mobile.data.serializers.JSONSerializer;
import com.talrirex.mobile.data.serializers.JSONable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class J {
  /*
   * Public
   */

  /** Same as opt(), but only for String result, and casts the result to String. */
  public static String optString(final JSONObject json, final String key) {
    return J.optString(json, key, null);
  }

  /**
   * Same as optString, but filters the String through U.filterString.
   */
  public static String optFString(final JSONObject json, final String key) {
    return J.optFString(json, key, null);
  }

  /** Same as opt(), but only for String result, and casts the result to String. */
  public static String optString(final JSONObject json, final String key, final String defaultString) {
    // Only a real String value is returned. A number, boolean or JSONObject.NULL under the key
    // yields the default, with no conversion.
    String result = defaultString;
    if (json != null) {
      final Object value = json.opt(key);
      if (value instanceof String) {
        result = value.toString();
      }
    }
    return result;
  }

  /**
   * Same as optString, but filters the String through U.filterString.
   */
  public static String optFString(final JSONObject json, final String key, final String defaultString) {
    // A non-String value yields the default unfiltered. The default is also passed to
    // U.filterString.
    String result = defaultString;
    if (json != null) {
      final Object value = json.opt(key);
      if (value instanceof String) {
        result = U.filterString(value.toString(), defaultString);
      }
    }
    return result;
  }

  /** Returns the value for the key if it is a Number, otherwise the default. */
  public static double optDouble(final JSONObject json, final String key, final double defaultDouble) {
    // Only Number values count. A numeric string such as "1.5" yields the default, and a null json
    // always does.
    double result = defaultDouble;
    if (json != null) {
      final Object value = json.opt(key);
      if (value instanceof Number) {
        final Number number = Number.class.cast(value);
        result = number.doubleValue();
      }
    }
    return result;
  }

  /** Same as JSONObject.put() except that it won't set NaN-valued doubles. */
  public static void putDouble(final JSONObject json, final String key, final double doubleValue)
  throws JSONException {
    // JSONObject.put throws for NaN, so NaN leaves the key absent or unchanged instead. Infinite
    // values still reach put.
    if (!Double.isNaN(doubleValue)) {
      json.put(key, doubleValue);
    }
  }

  /** Pick the desired int from a JSON, also casts the value if needed. */
  public static int optInt(final JSONObject json, final String key, final int defaultInteger) {
    int result = defaultInteger;
    if (json != null) {
      final Number number = U.get(json.opt(key), Number.class);
      if (number != null) {
        // intValue truncates, so 2.9 gives 2, and longs outside the int range wrap.
        result = number.intValue();
      }
    }
    return result;
  }

  /** Pick the desired long from a JSON, also casts the value if needed. */
  public static long optLong(final JSONObject json, final String key, final long defaultLong) {
    long result = defaultLong;
    if (json != null) {
      final Number number = U.get(json.opt(key), Number.class);
      if (number != null) {
        // longValue truncates fractions, so 7.8 gives 7.
        result = number.longValue();
      }
    }
    return result;
  }

  /** Pick the desired boolean from a JSON, also casts the value if needed. */
  public static boolean optBoolean(final JSONObject json, final String key, final boolean defaultBoolean) {
    boolean result = defaultBoolean;
    if (json != null) {
      final Boolean theBoolean = U.get(json.opt(key), Boolean.class);
      if (theBoolean != null) {
        result = theBoolean;
      }
    }
    return result;
  }

  /** Same as JSONObject.optJSONObject, except that there is a shortcut if <code>json</code> is already null. */
  public static JSONObject optJSONObject(final JSONObject json, final String key, final JSONObject defaultJSON) {
    JSONObject result = defaultJSON;
    if (json != null) {
      // A key holding something other than an object, such as an array or a string, also yields
      // the default.
      final JSONObject jsonValue = json.optJSONObject(key);
      if (jsonValue != null) {
        result = jsonValue;
      }
    }
    return result;
  }

  /** @see #optJSONObject(JSONObject, String, JSONObject) */
  public static JSONObject optJSONObject(final JSONObject json, final String key) {
    return J.optJSONObject(json, key, null);
  }

  /** Pick the desired JSONArray from a JSON, also casts the value if needed. */
  public static JSONArray optJSONArray(final JSONObject json, final String key, final JSONArray defaultJSONArray) {
    JSONArray result = defaultJSONArray;
    if (json != null) {
      // A key holding a non-array value yields the default, the same as a missing key.
      final JSONArray jsonValue = json.optJSONArray(key);
      if (jsonValue != null) {
        result = jsonValue;
      }
    }
    return result;
  }

  /** Pick the desired JSONArray from a JSON, also casts the value if needed. */
  public static JSONArray optJSONArray(final JSONObject json, final String key) {
    return J.optJSONArray(json, key, null);
  }

  /**
   * Unlike the JSONObject overload, the element is returned as-is and never passed through
   * U.filterString.
   */
  private static String optFString(final JSONArray json, final int index, final String defaultString) {
    String result = defaultString;
    if (json != null) {
      final Object value = json.opt(index);
      if (value instanceof String) {
        result = String.class.cast(value);
      }
    }
    return result;
  }

  /** Creates a JSONObject representing a JSONable (the given object). */
  public static <SerializableObjectClass extends JSONable> JSONObject serialize(final SerializableObjectClass serializableObject)
  throws JSONException {
    return JSONSerializer.serialize(serializableObject);
  }

  /** @see com.talrirex.mobile.data.serializers.JSONSerializer#serializeList */
  public static <JSONSerializableObject extends JSONable> JSONArray serializeList(final List<JSONSerializableObject> list) throws JSONException {
    return JSONSerializer.serializeList(list);
  }

  /** @see #serializeList */
  public static JSONArray serializeStringList(final List<String> strings) {
    // strings must be non-null; null elements are put into the array as they are.
    final JSONArray json = new JSONArray();
    for (final String string : strings) {
      json.put(string);
    }
    return json;
  }

  /** @see com.talrirex.mobile.data.serializers.JSONSerializer#serializeMap */
  public static <JSONSerializableObject extends JSONable> JSONObject serializeMap(final Map<String, JSONSerializableObject> map) throws JSONException {
    return JSONSerializer.serializeMap(map);
  }

  /** Creates the JSONable object represented by <code>json</code>. */
  public static <SerializableObjectClass extends JSONable> SerializableObjectClass deserialize(final JSONObject json, final SerializableObjectClass defaultObject)
  throws JSONException {
    // The cast is unchecked. A deserialized object of another JSONable type surfaces only where
    // the caller uses the result.
    return (SerializableObjectClass) U.defaultValue(JSONSerializer.deserialize(json), defaultObject);
  }

  /** Same as {@link J#deserialize(JSONObject, JSONable)} but with default value set to null. */
  public static <SerializableObjectClass extends JSONable> SerializableObjectClass deserialize(final JSONObject json)
  throws JSONException {
    return J.deserialize(json, null);
  }

  /** @see com.talrirex.mobile.data.serializers.JSONSerializer#deserializeList */
  public static <SerializableObjectClass extends JSONable> List<SerializableObjectClass> deserializeList(final JSONArray json, final List<SerializableObjectClass> defaultList)
  throws JSONException {
    return U.defaultValue(JSONSerializer.deserializeList(json), defaultList);
  }

  public static List<String> deserializeStringList(final JSONArray json, final List<String> defaultList) {
    final List<String> result;
    // Non-String elements are dropped, so ["a", 1, "b"] gives [a, b]. A null array returns
    // defaultList itself, not a new list.
    if (json != null) {
      result = new ArrayList<String>();
      for (int index = 0, end = json.length(); index != end; ++index) {
        final String string = J.optFString(json, index, null);
        if (string != null) {
          result.add(string);
        }
      }
    } else {
      result = defaultList;
    }
    return result;
  }

  /** Same as {@link J#deserializeList(JSONArray, List)} but with null as default. */
  public static <SerializableObjectClass extends JSONable> List<SerializableObjectClass> deserializeList(final JSONArray json)
  throws JSONException {
    return J.deserializeList(json, null);
  }

  /** @see com.talrirex.mobile.data.serializers.JSONSerializer#deserializeMap */
  public static <SerializableObjectClass extends JSONable> Map<String, SerializableObjectClass> deserializeMap(final JSONObject json)
  throws JSONException {
    return J.deserializeMap(json, null);
  }

  /** Same as previous method, except that it allows to specify a default value for the Map generated. */
  public static <SerializableObjectClass extends JSONable> Map<String, SerializableObjectClass> deserializeMap(final JSONObject json, final Map<String, SerializableObjectClass> defaultMap)
  throws JSONException {
    return U.defaultValue(JSONSerializer.deserializeMap(json), defaultMap);
  }
}
