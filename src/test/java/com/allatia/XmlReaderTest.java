/*
 * Checks XmlReader and the game's own lookups against the game that Game.start() gives under
 * Robolectric: opening a file, raw bytes or a pak entry and reading by XPath, then config, IAP
 * codes and manifest metadata. start builds a new reader before every test.
 */
package com.allatia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlReaderTest {
	JNexusInterface game;
	XmlReader reader;

	@Before
	public void start() {
		game = Game.start().get();
		reader = new XmlReader(game);
	}

	@Test
	public void filesDataAndPakAreRead() {
		assertTrue(reader.OpenFile("prog.xml"));
		assertEquals("185", reader.ReadNodeAttribute("/root/array[@id='PARAMETERS']/node[@id='APPLICATION']/@gameid"));
		assertTrue(reader.OpenData("<root><a>text</a></root>".getBytes()));
		assertEquals("text", reader.ReadNodeValue("/root/a/text()"));
		// Pointing at the element rather than its text() node gives null, while a path that
		// matches nothing gives the empty string.
		assertNull(reader.ReadNodeValue("/root/a"));
		assertEquals("", reader.ReadNodeValue("/root/b/text()"));
		assertTrue(reader.OpenFilePak("in-app-purchases/in-app-purchases.xml"));
		assertEquals("TOOL2", reader.ReadNodeAttribute("/root/array[@id='ITEMS']/node[@id='ITEM_02']/@dianxing"));
		assertEquals("001", game.GetIAPvalue("ITEM_01", "liantong"));
	}

	@Test
	public void badFilesLeaveNothingToRead() {
		assertTrue(reader.OpenFile("prog.xml"));
		// A failed open leaves nothing loaded, so an attribute path into prog.xml, opened just
		// before, now reads as empty.
		assertFalse(reader.OpenData("<root><a>".getBytes()));
		assertEquals("", reader.ReadNodeAttribute("/root/array/node/@gameid"));
		assertFalse(reader.OpenFile("missing.xml"));
		assertFalse(reader.OpenFilePak("missing.xml"));
		assertEquals("ERR:PAYCODE_NOT_FOUND", game.GetIAPvalue("NO_ITEM", "liantong"));
	}

	@Test
	public void configAndMetaData() throws Exception {
		assertEquals("leadjoy", game.ReadConfig("channelname"));
		assertEquals("", game.ReadConfig("missing"));
		assertEquals(185, game.ReadConfigLong("gameid"));
		// A value that is not a number reads as 0.
		assertEquals(0, game.ReadConfigLong("channelname"));
		assertEquals("", game.ReadMetaData("CHANNEL"));
		Bundle meta = new Bundle();
		meta.putInt("CHANNEL", 42);
		// The metadata goes into the shadow package manager's own info for this package, which
		// ReadMetaData reads; the int 42 comes back as text.
		shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName()).applicationInfo.metaData = meta;
		assertEquals("42", game.ReadMetaData("CHANNEL"));
	}
}
