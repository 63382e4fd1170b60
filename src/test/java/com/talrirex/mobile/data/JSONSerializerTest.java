/*
 * Round-trips data through J's JSON helpers and through an Android Parcel, under Robolectric so
 * that Parcel and org.json run on the JVM. The shared descriptor has a URL template whose $t$
 * placeholder is replaced by the token of the chosen size, either 100 by 62 or 480 by 300.
 */
package com.talrirex.mobile.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Parcel;

import com.talrirex.mobile.data.values.IntegerValue;
import com.talrirex.mobile.data.values.StringValue;
import com.talrirex.mobile.data.values.Value;
import com.talrirex.mobile.images.descriptors.BasicRemoteImageDescriptor;
import com.talrirex.mobile.images.descriptors.RemoteImageSizedToken;
import com.talrirex.mobile.misc.J;

import java.net.URI;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JSONSerializerTest {
	private static final BasicRemoteImageDescriptor _DESCRIPTOR = new BasicRemoteImageDescriptor("http://h/img?$t$", "$t$",
			Arrays.asList(new RemoteImageSizedToken(100, 62, "s=small"), new RemoteImageSizedToken(480, 300, "s=large")));

	@Test
	public void modelsListsAndMapsSurviveJSON() throws Exception {
		final JSONObject json = J.serialize(_DESCRIPTOR);
		// serialize records the concrete class name under "class", and deserialize uses it to
		// rebuild the object.
		assertEquals(BasicRemoteImageDescriptor.class.getName(), json.getString("class"));
		final BasicRemoteImageDescriptor descriptor = J.deserialize(new JSONObject(json.toString()));
		// 200 by 100 is too wide for the small token, so the large one is picked.
		assertEquals(URI.create("http://h/img?s=large"), descriptor.bestURIForSize(200, 100));

		final List<Value> values = Arrays.<Value>asList(new IntegerValue("PriceDef", 1200), null, new StringValue("TextDef", "Nice"));
		final List<Value> valuesBack = J.deserializeList(J.serializeList(values));
		assertEquals(3, valuesBack.size());
		assertEquals("PriceDef", valuesBack.get(0).getDefinitionName());
		assertEquals(1200, ((IntegerValue) valuesBack.get(0)).getValue());
		// A null element keeps its place in the list.
		assertNull(valuesBack.get(1));
		assertEquals("Nice", ((StringValue) valuesBack.get(2)).getValue());

		final Map<String, Value> map = new HashMap<String, Value>();
		map.put("area", new IntegerValue("AreaDef", 45));
		final Map<String, Value> mapBack = J.deserializeMap(J.serializeMap(map), Collections.<String, Value>emptyMap());
		assertEquals(45, ((IntegerValue) mapBack.get("area")).getValue());
		// The map that comes back must accept new entries.
		mapBack.put("rooms", new IntegerValue("NumberOfRoomsDef", 2));

		assertNull(J.serialize(null));
		assertNull(J.deserialize(null));
		try {
			// An unknown class name must fail with JSONException.
			J.deserialize(new JSONObject().put("class", "no.such.Model").put("data", new JSONObject()));
			fail();
		} catch (JSONException expected) {
		}
	}

	@Test
	public void descriptorSurvivesAParcelAndPicksItsSize() {
		final Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(_DESCRIPTOR, 0);
		// Rewinds before reading; otherwise the read would start past the written data.
		parcel.setDataPosition(0);
		final BasicRemoteImageDescriptor descriptor = parcel.readParcelable(getClass().getClassLoader());
		parcel.recycle();

		// The asserts expect the smallest token that covers both sides. 90 by 60 fits the small
		// one, and 101 by 62 is one pixel too wide for it. 1000 by 1000 exceeds both tokens, so
		// the largest is used.
		assertEquals(URI.create("http://h/img?s=small"), descriptor.bestURIForSize(90, 60));
		assertEquals(URI.create("http://h/img?s=large"), descriptor.bestURIForSize(101, 62));
		assertEquals(URI.create("http://h/img?s=large"), descriptor.bestURIForSize(1000, 1000));
		// Without any token there is no URI.
		assertNull(new BasicRemoteImageDescriptor("x", "$t$", Collections.<RemoteImageSizedToken>emptyList()).bestURIForSize(1, 1));
	}
}
