package com.app.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Properties;

import org.junit.Test;

public class ProfileKeyTest {

	private static ProfileKey key(String name, String[] values, String country) {
		ProfileKey k = new ProfileKey();
		k.name = name;
		k.values = values;
		if (country != null) {
			k.extras = new Properties();
			k.extras.setProperty("country", country);
		}
		return k;
	}

	@Test
	public void keysAreEqualByNameValuesAndExtras() {
		ProfileKey age = key("age", new String[] { "18", "25" }, "us");
		ProfileKey same = key("age", new String[] { "18", "25" }, "us");
		assertEquals(age, same);
		assertEquals(age.hashCode(), same.hashCode());
		assertEquals(key("age", null, null), key("age", null, null));
		assertFalse(age.equals(key("age", new String[] { "18" }, "us")));
		assertFalse(age.equals(key("age", new String[] { "18", "25" }, "cn")));
		assertFalse(age.equals(key("age", new String[] { "18", "25" }, null)));
		assertFalse(key("age", null, null).equals(key("age", null, "us")));
		assertFalse(age.equals("age[18,25]{country=us}"));

		assertEquals("age[18,25]{country=us}", age.toString());
		assertEquals("age", key("age", null, null).toString());
		assertEquals("age{country=us}", key("age", null, "us").toString());
		assertEquals("level[3]", key("level", new String[] { "3" }, null).toString());
	}
}
