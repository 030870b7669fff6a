package com.velreria.common;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * INI text: "[section]" lines, then "key=value" lines. Values are read as stored ("025" stays
 * "025"); lines starting with ";" or "#" are comments.
 */
public class IniFile {
	private final LinkedHashMap<String, LinkedHashMap<String, String>> sections = new LinkedHashMap<String, LinkedHashMap<String, String>>();
	private String path = null;

	/**
	 * Keeps path for save(). A file that does not exist yet reads as empty; save() creates it.
	 */
	public void open(String path) throws IOException {
		this.path = path;
		sections.clear();
		if (new File(path).exists())
			read(new FileReader(path));
	}

	public void open_string(String text) throws IOException {
		sections.clear();
		read(new StringReader(text));
	}

	private void read(Reader source) throws IOException {
		BufferedReader reader = new BufferedReader(source);
		String section = "";
		String line;
		while ((line = reader.readLine()) != null) {
			line = line.trim();
			if (line.startsWith("[") && line.endsWith("]")) {
				section = line.substring(1, line.length() - 1).trim();
			} else if (!line.startsWith(";") && !line.startsWith("#") && line.indexOf('=') > 0) {
				int index = line.indexOf('=');
				setString(section, line.substring(0, index).trim(), line.substring(index + 1).trim());
			}
		}
		reader.close();
	}

	public String getString(String section, String key, String defValue) {
		Map<String, String> entries = sections.get(section);
		if (entries == null || !entries.containsKey(key))
			return defValue;
		return entries.get(key);
	}

	/**
	 * With addIfMissing, a missing entry is stored with defValue, so the next save() writes it.
	 */
	public String getString(String section, String key, String defValue, boolean addIfMissing) {
		String value = getString(section, key, null);
		if (value != null)
			return value;
		if (addIfMissing)
			setString(section, key, defValue);
		return defValue;
	}

	public int getInt(String section, String key, int defValue, boolean addIfMissing) {
		return Integer.parseInt(getString(section, key, Integer.toString(defValue), addIfMissing));
	}

	public void setString(String section, String key, String value) {
		LinkedHashMap<String, String> entries = sections.get(section);
		if (entries == null) {
			entries = new LinkedHashMap<String, String>();
			sections.put(section, entries);
		}
		entries.put(key, value);
	}

	/**
	 * Writes every section to the path given to open().
	 */
	public void save() throws IOException {
		if (path == null)
			throw new IOException("IniFile.save: no file was opened");
		StringBuilder text = new StringBuilder();
		for (Map.Entry<String, LinkedHashMap<String, String>> section : sections.entrySet()) {
			text.append('[').append(section.getKey()).append("]\n");
			for (Map.Entry<String, String> entry : section.getValue().entrySet())
				text.append(entry.getKey()).append('=').append(entry.getValue()).append('\n');
		}
		FileOutputStream out = new FileOutputStream(path);
		out.write(text.toString().getBytes("UTF-8"));
		out.close();
	}
}
