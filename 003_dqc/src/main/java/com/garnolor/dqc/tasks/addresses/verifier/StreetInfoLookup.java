/*
 * Loads a text file into an array of TriState values indexed by id. The first line must be the
 * signature and the second must be "MAX n", where n is the largest id. Each following line is "id
 * value". hasStreets returns null for ids outside the array and for ids no line listed, so callers
 * see three answers plus null.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

public class StreetInfoLookup {
	
	public static final String STREET_INFO_SIGNATURE =  "CIF-STREET-INFO-V1-SIG";
	
	private final TriState[] data;

	public StreetInfoLookup(File file) throws IOException {
		data = processFile(file);
	}

	public TriState hasStreets(int id) {
		if (id < 0 || id >= data.length) {
			return null;
		}
		return data[id];
	}

	public void close() throws IOException {
	}

	private TriState[] processFile(File file) throws IOException {
		BufferedReader br = FsUtil.createReader(file, null);
		try {
			String sig = br.readLine();
			if (!STREET_INFO_SIGNATURE.equals(sig)) {
				throw new IllegalStateException("Invalid signature: '" + sig + "', perhaps wrong file? ");
			}
			String line = br.readLine();
			if (line == null) {
				throw new IllegalStateException("unexpected eof!");
			}
			String[] parts = StringUtil.split(line, ' ');
			if (!parts[0].equals("MAX")) {
				throw new IllegalStateException("syntax error");
			}
			// The array gets one slot more than MAX, so "MAX 100" allows ids 0 to 100 inclusive.
			int arrayLen = Integer.parseInt(parts[1]) + 1;
			return processEntries(br, arrayLen);
		} catch(Exception e) {
			throw new RuntimeException("syntax error", e);
		} finally {
			br.close();
		}
	}

	private TriState[] processEntries(BufferedReader br, int arrayLen)
			throws IOException {
		TriState[] out = new TriState[arrayLen];
		String line;
		while((line = br.readLine()) != null)  {
			String[] parts = StringUtil.split(line, ' ');
			int index = Integer.parseInt(parts[0]);
			TriState val = TriState.fromString(parts[1]);
			// If an id appears on several lines, the last line wins. Slots never written stay
			// null.
			out[index] = val;
		}
		return out;
	}
}
