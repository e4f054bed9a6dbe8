/*
 * Checks the hot fix's start-up validation against a cache in the app's files directory. Before
 * each test that cache holds the config file and a resource pack. A rejected configuration leaves
 * the cache empty. An accepted one keeps the files and sets the application's resource path to the
 * pack.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/**
 * The hot fix's checks at start-up (it runs at SDK 24 and below; here its entry is called
 * directly): a patch that fails them is deleted, one that passes reaches the application.
 */
@RunWith(RobolectricTestRunner.class)
public class DYHotFixTest {

	private Application app;
	private File cache;

	@Before
	public void patchFiles() throws Exception {
		app = RuntimeEnvironment.getApplication();
		cache = new File(app.getFilesDir(), DYHotFix.CACHE_DIR);
		patchFilesIn(cache);
	}

	private static void patchFilesIn(File cache) throws Exception {
		cache.mkdirs();
		// Each file's content is its own name encoded as UTF-8.
		for (String name : new String[]{DYHotFix.CONFIG_NAME, "res.pack"}) {
			FileOutputStream out = new FileOutputStream(new File(cache, name));
			out.write(name.getBytes("UTF-8"));
			out.close();
		}
	}

	@Test
	public void aPatchThatFailsItsChecksIsDeleted() throws Exception {
		String pkg = app.getPackageName();
		// Each row differs from the accepted configuration used below in one way: another package
		// name, a non-empty dex list, or the integers 1 and 0 instead of 2 and 1.
		Object[][] configs = {
				{"other.package", new String[0], 2, 1},
				{pkg, new String[]{"classes2.dex"}, 2, 1},
				{pkg, new String[0], 1, 0},
		};
		for (Object[] config : configs) {
			// The files are written again on each pass because the previous pass deleted them.
			patchFiles();
			DYHotFix.setConfig((String) config[0], (String[]) config[1], "", "res.pack", (Integer) config[2], (Integer) config[3], "v2");
			DYHotFix.init(app);
			// Rejection removes everything in the cache, the config file included.
			assertEquals(0, cache.listFiles().length);
		}
	}

	@Test
	public void aResourcePatchReachesTheApplication() throws Exception {
		DYHotFix.setConfig(app.getPackageName(), new String[0], "", "res.pack", 2, 1, "v2");
		DYHotFix.init(app);
		assertTrue(new File(cache, DYHotFix.CONFIG_NAME).exists());
		// The application keeps the pack's path in a field that is read here by reflection.
		Field path = app.getClass().getDeclaredField("externalResourcePath");
		path.setAccessible(true);
		assertEquals(new File(cache, "res.pack").getPath(), path.get(app));
	}

	@Test
	public void aPatchOnSharedStorageIsNotLoaded() throws Exception {
		// The same files are also placed under the cache folder name on shared external storage,
		// but the path set must still be the copy in the app's files directory.
		patchFilesIn(new File(Environment.getExternalStorageDirectory(), DYHotFix.CACHE_DIR));
		DYHotFix.setConfig(app.getPackageName(), new String[0], "", "res.pack", 2, 1, "v2");
		DYHotFix.init(app);
		Field path = app.getClass().getDeclaredField("externalResourcePath");
		path.setAccessible(true);
		assertEquals(new File(cache, "res.pack").getPath(), path.get(app));
	}
}
