/*
 * Checks the two text formats in isolation: CallBackDataStruct's Lua table parsing and
 * serializing, and IniFile's round trip through a file and parsing from a string.
 */
package com.velreria.devilage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.velreria.common.IniFile;
import com.velreria.common.datastruct.CallBackDataStruct;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

/** The Lua table text and INI text that the calls and the state file rest on. */
public class DataRulesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void callBackDataStructReadsAndWritesLuaTables() {
		CallBackDataStruct data = new CallBackDataStruct();
		// Worked cases: the quoted key "account" still reads as account, url keeps everything
		// after its first '=' ("a=b"), and nopair has no '=' so it stays absent and the default is
		// returned.
		data.setTable("{\"account\"=\"u1\",retcode=0,url=a=b,nopair}");
		assertEquals("u1", data.getData("account", ""));
		assertEquals("0", data.getData("retcode", ""));
		assertEquals("a=b", data.getData("url", ""));
		assertEquals("none", data.getData("nopair", "none"));
		// A fresh struct already serializes its state "0" and its empty msg as data.x lines,
		// wrapped in local data and return data.
		String table = new CallBackDataStruct().serialize();
		assertTrue(table.startsWith("local data = {}\n") && table.endsWith("return data"));
		assertTrue(table.contains("data.state=\"0\"\n") && table.contains("data.msg=\"\"\n"));
	}

	@Test
	public void iniFileKeepsValuesAcrossSaveAndOpen() throws Exception {
		String path = new File(folder.getRoot(), "state.ini").getPath();
		IniFile ini = new IniFile();
		// The file does not exist yet, so open starts empty and keeps the path for save.
		ini.open(path);
		ini.setString("state_u1", "level", "025");
		ini.save();
		IniFile again = new IniFile();
		again.open(path);
		assertEquals("025", again.getString("state_u1", "level", "0"));
		// The stored text is "025", and getInt parses it to 25 without storing anything, since
		// addIfMissing is false.
		assertEquals(25, again.getInt("state_u1", "level", 1, false));
		assertEquals("0", again.getString("state_u2", "level", "0"));
	}

	@Test
	public void iniFileReadsSectionsFromText() throws Exception {
		IniFile ini = new IniFile();
		// The ';' line is skipped, and "k = 2" is trimmed on both sides of '='.
		ini.open_string("[a]\nk=1\n; note\n[b]\nk = 2\n");
		assertEquals("1", ini.getString("a", "k", ""));
		assertEquals("2", ini.getString("b", "k", "", false));
		assertEquals("d", ini.getString("a", "missing", "d"));
	}
}
