/*
 * Reads an OLE2 compound file from an IBuffer: the constructor checks the 512-byte header, sets
 * the byte order, loads the sector allocation tables and walks the directory, reporting failure
 * through setError rather than throwing. getStream then wraps a directory entry's sector chain in
 * a ChainStream, which pulls bytes from a ChainData one sector at a time. Short streams are read
 * through the root entry's container chain, so that container must be found before any short
 * stream is read.
 */
package com.garnolor.dqc.io.msoffice;

import com.garnolor.dqc.io.storage.IBuffer;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;

public class BiffFile
{
	public static final long SIGNATURE = 0xD0CF11E0A1B11AE1L;

	private final IBuffer fileBuffer;
	private final long fileSize;
	/**
	 * Starts true so the signature and byte-order mark are read big-endian; bytes FE FF then read
	 * as 0xFEFF and switch the file to little-endian.
	 */
	private boolean bigEndian = true;
	private int sectorSize;
	private int shortSectorSize;
	private int minStrSize;
	private int[] mainSat;
	private int[] shortSat;
	private ChainData shortStreamContainer = null;
	private DirEntry[] directory;

	private boolean valid = false;
	private String errorMsg = "Not opened";

	/**
	 * valid is set first so setError can clear it; each failed check returns early and leaves
	 * later fields unset, so isValid must be checked before getStream is called.
	 */
	public BiffFile(IBuffer inputFile) throws IOException
	{
		fileBuffer = inputFile;
		fileSize = inputFile.getSize();
		valid = true;

		if (fileSize < 512)
		{
			setError("File shorter than 512 bytes");
			return;
		}

		if (readNumber(0, 8) != SIGNATURE)
		{
			setError("Invalid file signature");
			return;
		}

		int tmp = readShort(28);

		if (tmp != 0xFEFF && tmp != 0xFFFE)
		{
			setError("Invalid byte order identifier");
			return;
		}

		bigEndian = (tmp == 0xFFFE);
		sectorSize = getSecSize(readShort(30));
		shortSectorSize = getSecSize(readShort(32));

		// getSecSize reports a bad shift through setError, so the flag is tested after both calls.
		if (!valid) return;

		minStrSize = readInt(56);

		loadSat();

		if (!valid) return;

		tmp = readInt(48);

		if (secPos(tmp) >= fileSize)
		{
			setError("Invalid directory sector offset");
			return;
		}

		Collection<DirEntry> coll = new ArrayList<>();
		DirEntry de;
		InputStream is = new ChainStream(new ChainData(tmp, -1, false));

		while ((de = readDir(is)) != null)
		{
			// Unused slots have a null name and are dropped; the type-5 root entry gives the
			// short-stream container.
			if (de.name != null) coll.add(de);
			if (de.type == 5) shortStreamContainer = new ChainData(de.secId, de.size, false);
		}

		is.close();
		directory = coll.toArray(new DirEntry[coll.size()]);

		if (shortStreamContainer == null)
		{
			setError("Missing root entry");
			return;
		}
	}

	public boolean isValid()
	{
		return valid;
	}

	public String getErrorMsg()
	{
		return errorMsg;
	}

	public InputStream getStream(String name)
	{
		DirEntry de;

		for (int i = 0; i < directory.length; i++)
		{
			de = directory[i];

			if (de.name.equalsIgnoreCase(name))
			{
				return de.getStream();
			}
		}

		return null;
	}

	private void setError(String msg)
	{
		errorMsg = msg;
		valid = false;
	}

	/**
	 * Doubles 1 exp times, so a shift of 9 gives 512; shifts outside 4..20 invalidate the file and
	 * return 0.
	 */
	private int getSecSize(int exp)
	{
		int out = 1;

		if (exp >= 4 && exp <= 20)
		{
			while (exp-- > 0) out += out;
		}
		else
		{
			setError("Strange sector size");
			return 0;
		}

		return out;
	}

	/**
	 * The master table lists SAT sector ids: up to 109 in the header from offset 76, the rest in
	 * an extension chain starting at the id at offset 68.
	 */
	private void loadSat() throws IOException
	{
		int index, tmp;
		long pos;

		tmp = readInt(44);

		if (tmp < 0 || tmp > getSectorCount())
		{
			setError("Invalid sector allocation table size");
			return;
		}

		int[] msat = new int[tmp];
		index = 0;

		tmp = Math.min(msat.length, 109);

		for (int i = 0; i < tmp; i++)
		{
			msat[index++] = readInt(76 + i * 4);
		}

		int sid = readInt(68);

		label: while (sid != -2)
		{
			pos = secPos(sid);
			// The last int of each extension sector links to the next one, so 512-byte sectors
			// yield 127 ids each.
			tmp = 4;

			while (tmp < sectorSize)
			{
				if (index >= msat.length) break label;

				msat[index++] = readInt(pos);
				pos += 4L;
				tmp += 4;
			}

			sid = readInt(pos);
		}

		// Each SAT sector holds sectorSize/4 ids: 3 sectors of 512 bytes give 384 entries.
		long satSize = (long)msat.length * sectorSize / 4;

		if (satSize > Integer.MAX_VALUE)
		{
			setError("Invalid sector allocation table size");
			return;
		}

		mainSat = new int[(int)satSize];
		index = 0;

		for (int i = 0; i < msat.length; i++)
		{
			pos = secPos(msat[i]);

			for (int j = 0; j < sectorSize; j += 4)
			{
				mainSat[index++] = readInt(pos);
				pos += 4L;
			}
		}

		tmp = readInt(64);

		if (tmp < 0 || tmp > getSectorCount())
		{
			setError("Invalid short sector allocation table size");
			return;
		}

		satSize = (long)tmp * sectorSize / 4;

		if (satSize > Integer.MAX_VALUE)
		{
			setError("Invalid short sector allocation table size");
			return;
		}

		shortSat = new int[(int)satSize];
		index = 0;
		sid = readInt(60);

		while (sid != -2)
		{
			if (sid < 0 || sid >= mainSat.length || index + sectorSize / 4 > shortSat.length)
			{
				setError("Invalid short sector allocation table");
				return;
			}

			pos = secPos(sid);

			for (int i = 0; i < sectorSize; i += 4)
			{
				shortSat[index++] = readInt(pos);

				pos += 4L;
			}

			sid = mainSat[sid];
		}
	}

	private long secPos(int sid)
	{
		// The header occupies the first 512 bytes, so sector 3 with 512-byte sectors starts at
		// 2048.
		return (long)sid * sectorSize + 0x200L;
	}

	private long getSectorCount()
	{
		return (fileSize - 0x200L + sectorSize - 1) / sectorSize;
	}

	private int readInt(long pos) throws IOException
	{
		return (int)readNumber(pos, 4);
	}

	private int readShort(long pos) throws IOException
	{
		return (int)readNumber(pos, 2);
	}

	public long readNumber(InputStream is, int len) throws IOException
	{
		byte[] data = new byte[len];

		if (readIs(is, data, 0, len) == len)
		{
			return readNumber(data, 0, len);
		}

		throw new EOFException();
	}

	private long readNumber(long pos, int len) throws IOException
	{
		byte[] data = new byte[len];
		fileBuffer.get(pos, data, 0, len);
		return readNumber(data, 0, len);
	}

	private long readNumber(byte[] buf, int pos, int len) throws IOException
	{
		return readNumber(buf, pos, len, bigEndian);
	}

	/**
	 * Little-endian bytes are taken from the end backward, so bytes 09 08 decode to 0x0809.
	 */
	private static long readNumber(byte[] buf, int pos, int len, boolean be) throws IOException
	{
		long out = 0;

		for (int i = 0; i < len; i++)
		{
			out <<= 8;
			out |= ((be ? buf[pos + i] : buf[(pos + len - i) - 1]) & 0xFF);
		}

		return out;
	}

	/**
	 * Counts the chain first to size the array, stopping at a negative or out-of-range id and
	 * after sat.length steps so a looping chain ends; with sat[0]=1 and sat[1]=-2, sid 0 gives {0,
	 * 1}.
	 */
	private static int[] getSids(int sid, int[] sat)
	{
		int n = 0, s = sid;

		while (s >= 0 && s < sat.length && n < sat.length)
		{
			n++;
			s = sat[s];
		}

		int[] out = new int[n];
		s = sid;

		for (int i = 0; i < n; i++)
		{
			out[i] = s;
			s = sat[s];
		}

		return out;
	}

	/**
	 * Returns the number of bytes read, which is fewer than len only at end of stream, and returns
	 * -1 only if nothing was read.
	 */
	private static int readIs(InputStream is, byte[] buf, int off, int len) throws IOException
	{
		int out = 0, read;

		while (len > 0)
		{
			read = is.read(buf, off, len);

			if (read < 0) return out == 0 ? -1 : out;

			off += read;
			len -= read;
			out += read;
		}

		return out;
	}

	private DirEntry readDir(InputStream is) throws IOException
	{
		byte[] buf = new byte[128];

		if (readIs(is, buf, 0, buf.length) <= 0) return null;

		return new DirEntry(buf);
	}

	/**
	 * bpt is the next unread index in buf, cap the bytes left there, and pos the chain offset of
	 * the next byte not yet buffered.
	 */
	private class ChainStream extends InputStream
	{
		private final ChainData data;
		private final byte[] buf;
		private int pos;
		private int cap;
		private int bpt;

		private ChainStream(ChainData data)
		{
			this.data = data;
			this.buf = new byte[data.secSize];
			this.pos = 0;
			this.cap = 0;
			this.bpt = 0;
		}

		public int read() throws IOException
		{
			if (cap <= 0 && fillBuf() <= 0) return -1;

			cap--;
			return buf[bpt++] & 0xFF;
		}

		public int read(byte[] dest, int off, int len) throws IOException
		{
			int out = 0, ln;

			if (cap > 0)
			{
				ln = Math.min(cap, len);
				System.arraycopy(buf, bpt, dest, off, ln);
				bpt += ln;
				cap -= ln;
				len -= ln;
				off += ln;

				out += ln;
			}

			// Requests of a sector or more skip buf; ChainData.read stops at each sector boundary,
			// hence the loop.
			while (len >= buf.length)
			{
				ln = data.read(pos, dest, off, len);

				if (ln < 0) return out == 0 ? -1 : out;

				pos += ln;
				off += ln;
				len -= ln;

				out += ln;
			}

			if (len > 0 && fillBuf() > 0)
			{
				ln = Math.min(cap, len);
				System.arraycopy(buf, bpt, dest, off, ln);
				bpt += ln;
				cap -= ln;

				out += ln;
			}

			return out == 0 ? -1 : out;
		}

		private int fillBuf() throws IOException
		{
			bpt = 0;

			int ln = data.read(pos, buf, 0, buf.length);

			if (ln > 0)
			{
				cap = ln;
				pos += ln;
			}
			else
			{
				cap = 0;
			}

			return cap;
		}
	}

	private class DirEntry
	{
		private final String name;
		private final int type;
		private final int secId;
		private final int size;

		/**
		 * The name length at offset 64 counts bytes including the terminating null: 18 gives 8
		 * chars, and 64 or more is capped at 32 chars.
		 */
		private DirEntry(byte[] buf) throws IOException
		{
			int tmp = (int)readNumber(buf, 64, 2);

			if (tmp <= 2)
			{
				name = null;
			}
			else
			{
				if (tmp < 64)
					tmp -= 2;
				else
					tmp = 64;

				char[] cc = new char[tmp / 2];

				for (int i = 0; i < cc.length; i++) cc[i] = (char)(int)readNumber(buf, i * 2, 2);

				name = new String(cc);
			}

			type = buf[66];
			secId = (int)readNumber(buf, 116, 4);
			size = (int)readNumber(buf, 120, 4);
		}

		private InputStream getStream()
		{
			// Streams below minStrSize, read from header offset 56, are chained through shortSat.
			return new ChainStream(new ChainData(secId, size, size < minStrSize));
		}
	}

	private class ChainData
	{
		private final int[] sectors;
		private final int secSize;
		private final int size;
		private final boolean shortSec;

		private ChainData(int sid, int size, boolean shortSec)
		{
			sectors = getSids(sid, shortSec ? shortSat : mainSat);
			secSize = shortSec ? shortSectorSize : sectorSize;
			this.size = size < 0 ? sectors.length * secSize : size;
			this.shortSec = shortSec;
		}

		/**
		 * Reads within one sector only: pos 700 with 512-byte sectors copies from sectors[1] at
		 * offset 188, at most 324 bytes; past size it returns -1.
		 */
		private int read(int pos, byte[] buf, int off, int len) throws IOException
		{
			if (pos < 0 || pos >= size) return -1;

			int idx = pos / secSize;

			if (idx >= sectors.length) return -1;

			int sid = sectors[idx];
			int scp = pos % secSize;
			len = Math.min(Math.min(len, size - pos), secSize - scp);

			if (shortSec)
			{
				len = shortStreamContainer.read(sid * shortSectorSize + scp, buf, off, len);
			}
			else
			{
				fileBuffer.get(secPos(sid) + scp, buf, off, len);
			}

			return len;
		}
	}

}
