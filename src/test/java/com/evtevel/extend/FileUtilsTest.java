/*
 * Checks that FileUtils.delete, given a path string, removes a directory together with its nested
 * folders and files.
 */
package com.evtevel.extend;

import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;

public class FileUtilsTest {

	@Test
	public void fileUtilsDeletesWholeTrees() throws Exception {
		File root = Files.createTempDirectory("tree").toFile();
		new File(root, "a/b").mkdirs();
		new File(root, "a/b/c.txt").createNewFile();
		FileUtils.delete(root.getPath());
		assertFalse(root.exists());
	}
}
