/*
 * Looks up keys in a read-only memory-mapped text file of '\n'-terminated "key value" lines,
 * sorted by key bytes and opened by a leading '\n'. An optional prefix map, built once at
 * construction, narrows each query to the byte range of lines that share its first characters. A
 * binary search over line starts then compares the query's raw UTF-8 bytes with the stored keys. A
 * static registry ties each open lookup to its file so that a second mapping of the same file is
 * reported, and close removes the entry.
 */
package com.garnolor.dqc.addresses.commons.etalon.build;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.nio.MappedByteBufferProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class KeyValueLookup {

	/**
	 * Registry from each open lookup to its file, filled by createKeyValueLookup and emptied by
	 * close.
	 */
	private static Map fileMap = new Hashtable();

	private static class PreHashInfo {
		private PreHashInfo(int start, int end) {
			this.start = start;
			this.end = end;
		}

		private final int start;
		private int end;
	}

	private final MappedByteBuffer mbb;

	private final Map preHash;
	private final PreHashInfo bounds;
	private final int preHashSize;
	private final FileChannel channel;

	public KeyValueLookup(MappedByteBuffer mbb, int start, int end,
			int preHashSize, FileChannel channel) {
		this.mbb = mbb;
		// Stores end as the inclusive last index, so a 15-byte file gives bounds 0..14.
		this.bounds = new PreHashInfo(start, end - 1);
		this.preHashSize = preHashSize;
		this.preHash = createPreHash();
		this.channel = channel;
	}

	/**
	 * -1 means a null query, an unknown prefix or a missing key; a non-numeric value makes
	 * parseInt throw.
	 */
	public int getCorrespondingValueAsInt(String test) {
		if (test == null) {
			return -1;
		}
		PreHashInfo ii = getSearchBounds(test);
		if (ii == null) {
			return -1;
		}
		String value = binarySeek(toBytes(test), ii.start, ii.end);
		if (value == null) {
			return -1;
		}
		return Integer.parseInt(value);
	}

	public String getCorrespondingValue(String test) {
		if (test == null) {
			return null;
		}
		PreHashInfo ii = getSearchBounds(test);
		if (ii == null) {
			return null;
		}
		return binarySeek(toBytes(test), ii.start, ii.end);
	}

	public static KeyValueLookup createKeyValueLookup(File f, int preHashLen)
			throws IOException {
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		FileChannel ch = raf.getChannel();
		long fileLength = raf.length();
		int len = (int) fileLength;
		if (len != fileLength) {
			throw new IllegalStateException(
					"file size does not fit into an int");
		}
		if (fileMap.values().contains(f)) {
			System.err.println("ERROR: File " + f.getName()
					+ " used more than once.");
		}
		try {
			MappedByteBuffer buff = MappedByteBufferProvider.map(raf, ch, FileChannel.MapMode.READ_ONLY,
					0, len);
			KeyValueLookup kvl = new KeyValueLookup(buff, 0, len,
					preHashLen, ch);
			fileMap.put(kvl, f);
			return kvl;
		} catch (IOException ex) {
			System.err
					.println("Failed to create KV lookup from "
							+ (f == null ? "NULL FILE???" : "'"
									+ f.getName() + "'"));
			throw ex;
		}
	}

	public void close() throws IOException {
		try {
			MappedByteBufferProvider.unmap(mbb);
			if (channel != null) {
				channel.close();
			}
		} finally {
			// Runs even when unmapping or closing the channel fails.
			fileMap.remove(this);
		}
	}

	private String binarySeek(byte[] s, int l, int r) {
		if (compareKey(s, l) == 0) {
			return getValue(l);
		}
		while (l < r) {
			// Aligns the midpoint to the start of the next line; if that start reaches r, it uses
			// the start of the line holding the midpoint instead, and gives null when that start
			// lies before l.
			int half1 = (l + r) / 2;
			// find the beginning of string:
			int half = half1 - 1;
			while (mbb.get(half) != '\n')
				half++;
			if (++half >= r) {
				// find the beginning of string:
				half = half1 - 2;
				while (mbb.get(half) != '\n')
					half--;
				if (l > ++half) {
					return null;
				}
			}
			int c = compareKey(s, half);
			if (c == 0) {
				return getValue(half);
			}
			if (c < 0) {
				r = half - 1;
			} else {
				l = half + 1;
			}
		}
		return null;
	}

	/**
	 * Returns the text from just after the key's first space up to '\n', taking each byte as the
	 * char of its unsigned value rather than decoding UTF-8.
	 */
	private String getValue(int x) {
		while (mbb.get(x) != ' ') {
			x++;
		}
		x++;
		StringBuilder sb = new StringBuilder();
		byte b;
		while ((b = mbb.get(x)) != '\n') {
			sb.append((char) (0xFF & b));
			x++;
		}
		return sb.toString();
	}

	/**
	 * Compares as unsigned bytes; a full match counts only if a space follows, otherwise the
	 * stored key is longer and the query sorts first.
	 */
	private int compareKey(byte[] s, int x) {
		for (int i = 0; i < s.length; ++i) {
			if (s[i] != mbb.get(x)) {
				if ((0xFF & s[i]) < (0xFF & mbb.get(x))) {
					return -1;
				} else {
					return 1;
				}
			}
			++x;
		}
		if (mbb.get(x) != ' ') {
			return -1;
		}
		return 0;
	}

	private byte[] toBytes(String test) {
		return StringUtil.getUtf8Bytes(test);
	}

	/**
	 * Cuts each decoded line to preHashSize characters, then at its first space, and maps each new
	 * prefix to the byte range covered by its run of lines. For "ab 1", "ac 2", "b 3" after the
	 * leading '\n' with size 2, this gives ab 1..5, ac 6..10 and b 11..14. A size below 1 gives
	 * null, so searches use the full bounds.
	 */
	private Map createPreHash() {

		if (preHashSize < 1) {
			return null;
		}
		Map out = new HashMap(200);
		ByteBuffer bb = mbb.duplicate();
		bb.position(bounds.start);
		bb.limit(bounds.end + 1);
		int pos = bounds.start + 1;
		int end = bounds.end;
		byte b;
		if (bb.get() != '\n') {
			throw new IllegalStateException("lookup file is corrupted!");
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream(32);

		String oldKey = "--------------------";
		PreHashInfo lastInfo = new PreHashInfo(0, 0);
		for (; pos < end;) {
			bos.reset();
			int thePos = pos;
			while ((b = bb.get()) != '\n') {
				bos.write(b);
				pos++;
			}
			++pos;
			String s = doConvert(bos.toByteArray());
			if (s.length() > preHashSize) {
				s = s.substring(0, preHashSize);
			}
			if (s.indexOf(' ') >= 0) {
				s = s.substring(0, s.indexOf(' '));
			}
			if (s.equals(oldKey)) {
				continue;
			}
			// Closes the previous range at the '\n' just before this line.
			lastInfo.end = thePos - 1;
			lastInfo = new PreHashInfo(thePos, 0);
			oldKey = s;
			out.put(oldKey, lastInfo);
		}
		lastInfo.end = end;
		return out;
	}

	private String doConvert(byte[] barray) {
		return StringUtil.fromUtf8Data(barray);
	}

	/**
	 * Builds the prefix the same way createPreHash does; null means no stored key starts with it,
	 * so no search runs.
	 */
	private PreHashInfo getSearchBounds(String value) {
		if (preHash == null) {
			return bounds;
		}
		int pfxLen = Math.min(value.length(), preHashSize);
		String key = value.substring(0, pfxLen);
		if (key.indexOf(' ') >= 0) {
			key = key.substring(0, key.indexOf(' '));
		}
		PreHashInfo out = (PreHashInfo) (preHash.get(key));
		if (out == null) {
			return null;
		}
		return out;
	}
}
