/*
 * Checks NSFileSystem's asset-properties readers, path splitting, recursive delete and text
 * reading, as well as FileManager's save path, under Robolectric. Temporary folders hold the file
 * cases, and a context wrapper stands for an app without its properties asset.
 */
package com.dallerix.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Environment;

import com.garveto.tfish.bd.moregame.FileManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NSFileSystemTest {

	@Rule
	public TemporaryFolder m_oTmp = new TemporaryFolder();

	@Test
	public void gamePropertiesGiveChannelAndFrequencyAndNoMMChannel() {
		Application app = RuntimeEnvironment.getApplication();
		assertEquals("103100100", NSFileSystem.readAssetsChannelId(app));
		assertEquals("everyday", NSFileSystem.readAssetsCheckVersionFrequency(app));
		assertNull(NSFileSystem.readAssetsProperties(app, "NoSuchKey"));
		assertFalse(NSFileSystem.isMMChannel(app));
		// Without an MM channel, readMMChannelId returns the text "Null", not null.
		assertEquals("Null", NSFileSystem.readMMChannelId(app));

		// The system asset manager lacks the app's properties, so the channel id is null while the
		// MM id is still "Null".
		ContextWrapper oNoProperties = new ContextWrapper(app) {
			@Override
			public AssetManager getAssets() {
				return Resources.getSystem().getAssets();
			}
		};
		assertNull(NSFileSystem.readAssetsChannelId(oNoProperties));
		assertEquals("Null", NSFileSystem.readMMChannelId(oNoProperties));
	}

	@Test
	public void fileNameAndExtentNameSplitAtTheLastSlashAndDot() {
		// The name is the text between the last "/" and the last "."; both must be present with
		// the slash first, so "/a.b/game" gives null.
		assertEquals("game", NSFileSystem.getFileName("/a/b/game.apk"));
		assertNull(NSFileSystem.getFileName("game.apk"));
		assertNull(NSFileSystem.getFileName("/a/game"));
		assertNull(NSFileSystem.getFileName("/a.b/game"));
		// The extension follows the last dot: "a/b.tar.gz" gives "gz", and "" or "a/b" give null.
		assertEquals("gz", NSFileSystem.getFileExtentName("a/b.tar.gz"));
		assertNull(NSFileSystem.getFileExtentName(""));
		assertNull(NSFileSystem.getFileExtentName("a/b"));
	}

	@Test
	public void deleteDirectoryRemovesTreesOnly() throws Exception {
		File tree = m_oTmp.newFolder("tree", "sub");
		new File(tree, "f").createNewFile();
		File file = m_oTmp.newFile("file");

		// Null and missing paths count as deleted, a plain file is refused and kept, and a tree is
		// removed with everything in it.
		assertTrue(NSFileSystem.deleteDirectory(null));
		assertTrue(NSFileSystem.deleteDirectory(new File(m_oTmp.getRoot(), "missing").getPath()));
		assertFalse(NSFileSystem.deleteDirectory(file.getPath()));
		assertTrue(file.exists());
		assertTrue(NSFileSystem.deleteDirectory(tree.getParent()));
		assertFalse(tree.getParentFile().exists());
	}

	@Test
	public void readTextFileReadsItAllWithoutCarriageReturns() throws Exception {
		StringBuilder text = new StringBuilder();
		// Builds more than 1500 characters of "line N" lines, each ending in CRLF.
		while (text.length() < 1500) {
			text.append("line ").append(text.length()).append("\r\n");
		}
		File file = m_oTmp.newFile("text");
		FileOutputStream out = new FileOutputStream(file);
		out.write(text.toString().getBytes("UTF-8"));
		out.close();

		// Every "\r" is dropped and every "\n" kept; a missing file gives null.
		assertEquals(text.toString().replace("\r", ""), NSFileSystem.readTextFile(file.getPath()));
		assertNull(NSFileSystem.readTextFile(new File(m_oTmp.getRoot(), "missing").getPath()));
	}

	@Test
	public void saveFilePathIsUnderExternalStorageWithSdCard() {
		// With external storage mounted, the save path is its root plus "/GameStudio/".
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath() + "/GameStudio/", FileManager.getSaveFilePath());
	}
}
