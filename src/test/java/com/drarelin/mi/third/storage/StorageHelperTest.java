package com.drarelin.mi.third.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.drarelin.mi.third.cache.CacheCore;
import com.drarelin.mi.third.cache.CacheDriver;
import com.drarelin.mi.third.cache.CacheItem;
import com.drarelin.mi.third.cache.CacheManager;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StorageHelperTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void valuesAreStoredEncryptedAndReadBack() throws Exception {
		assertEquals("none", StorageHelper.getString(app, "user", "none"));
		assertTrue(StorageHelper.putString(app, "user", "player-one", 0));
		assertEquals("player-one", StorageHelper.getString(app, "user", "none"));
		assertTrue(StorageHelper.putBoolean(app, "sound", false, 0));
		assertFalse(StorageHelper.getBoolean(app, "sound", true));
		assertTrue(StorageHelper.getBoolean(app, "user", true)); // not "1" or "0": the default

		File[] stored = app.getDir("mi_cache", Context.MODE_PRIVATE).listFiles();
		assertEquals(2, stored.length);
		for (File f : stored) {
			assertFalse(new String(Files.readAllBytes(f.toPath()), "ISO-8859-1").contains("player-one"));
		}
		// another secret cannot read them
		assertNull(new CacheCore(app, "other", CacheDriver.getStoreKey(app)).loadString("user", null));
	}

	@Test
	public void cachedItemsAreLoadedThroughTheirCheck() {
		final String[] seen = new String[1];
		CacheItem item = new CacheItem() {
			public String getKey() { return "offers"; }
			public String getValue() { return "[1,2,3]"; }
			public long getTimestamp() { return 0; }
			public boolean checkValue(String value) {
				seen[0] = value;
				return value.startsWith("[");
			}
		};
		CacheManager cache = new CacheManager(app, "k", CacheDriver.getStoreKey(app));
		assertFalse(cache.load(item));
		assertTrue(cache.save(item));
		assertTrue(cache.load(item));
		assertEquals("[1,2,3]", seen[0]);
		assertTrue(cache.remove("offers"));
		assertFalse(cache.load(item));
	}
}
