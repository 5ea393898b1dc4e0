/*
 * Finds the value for a key in a file of sorted "key value" lines mapped read-only into memory.
 * The key is first escaped with escapeKey so it holds no space or newline, then located by a
 * byte-wise binary search over line starts within a search interval. When preHashSize is at least
 * 1, the constructor scans the block once and maps each distinct key prefix to the byte interval
 * of its lines, so a lookup searches only that interval and an unknown prefix returns null at
 * once. The block must begin with '\n' and every line must end with '\n'. After close, the object
 * must not be used.
 */
package com.garnolor.dqc.tasks.identify.v2.incremental;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.nio.MappedByteBufferProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;

/**
 * Lookup utility. It uses a sorted "lookup" file of "key value" lines.
 *
 */
public class KeyValueLookup {

    public static final String ENCODING = "UTF-8";

    private MappedByteBuffer mbb; //provides access to the sorted KV lines file
    private final Map preHash; //maps key-prefix to position interval inside "mbb"
    private final PreHashInfo bounds; //limits accessed area in "mbb"
    private final int preHashSize; //length of the key prefix used by preHash, in characters
    private final FileChannel channel; //used to map file in "mbb", needs manual closing

    public KeyValueLookup(MappedByteBuffer mbb, int start, int end, int preHashSize, FileChannel channel) {
        this.mbb = mbb;
        // end is exclusive, so bounds.end is the last byte of the block, the newline ending the
        // last line.
        this.bounds = new PreHashInfo(start, end - 1); //end is past the block
        this.preHashSize = preHashSize;
        this.preHash = createPreHash();
        this.channel = channel;
    }

    /**
     * Returns the value from the line whose key equals the escaped test, or null when test is null
     * or no line matches.
     */
    public String getCorrespondingValue(String test) {
        if (test == null) {
            return null;
        }

        test = escapeKey(test);

        PreHashInfo ii = getSearchBounds(test);
        if (ii == null) {
            return null;
        }

        return binarySeek(toBytes(test), ii.start, ii.end);
    }

    public static KeyValueLookup createKeyValueLookup(File f, int preHashLen) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(f, "r");
        FileChannel ch = raf.getChannel();

        // Buffer positions are ints, so a file whose length does not fit in an int is rejected
        // instead of being mapped partly.
        long longLen = raf.length();
        int len = (int) longLen;
        if (len != longLen) {
            throw new IllegalStateException("file size does not fit into an int");
        }

        MappedByteBuffer mbb = MappedByteBufferProvider.map(raf, ch, FileChannel.MapMode.READ_ONLY, 0, len);
        return new KeyValueLookup(mbb, 0, len, preHashLen, ch);
    }

    public void close() throws IOException {
        MappedByteBufferProvider.unmap(mbb);
        mbb = null;
        if (preHash != null) {
            preHash.clear();
        }
        if (channel != null) {
            channel.close();
        }
    }

    /**
     * l and r are byte positions and l must be a line start, which is checked first. Each pass
     * picks a line start near the middle and compares the key there: a lower key moves r to the
     * newline before that line, and a higher key moves l just past the first differing byte, which
     * lies inside that line.
     */
    private String binarySeek(byte[] bs, int l, int r) {
        if (compareKey(bs, l) == 0) {
            return getValue(l);
        }

        while (l < r) {
            // Scanning forward from one byte before the midpoint to the next '\n' gives the start
            // of a line at or after the middle; for example, with l = 1 and r = 40 the scan begins
            // at byte 19.
            int half = (l + r) / 2 - 1;

            //find the start of the next line
            while (mbb.get(half) != '\n') {
                ++half;
            }

            int c;
            // If that line starts at or past r, no line begins in the right half, so the scan
            // instead goes back from two bytes before the midpoint to the start of the line
            // containing it; if that start lies before l, no unchecked line remains and the key is
            // absent.
            if (++half >= r) {
                //past the range, use the start of the current line instead
                half = (l + r) / 2 - 2;
                while (mbb.get(half) != '\n') {
                    --half;
                }

                if (l > ++half) {
                    return null;
                }
            }

            if ((c = compareKey(bs, half)) == 0) {
                return getValue(half);
            } else if (c < 0) {
                r = half - 1;
            } else {
                l = c + 1;
            }
        }
        return null;
    }

    /**
     * x must be a line start; the value is the bytes after the first space up to the next '\n',
     * converted with StringUtil.fromAsciiBytes.
     */
    private String getValue(int x) {
        while (mbb.get(x) != ' ') {
            x++;
        }

        ++x;

        byte b;
        ByteArrayOutputStream bos = new ByteArrayOutputStream(32);
        while ((b = mbb.get(x)) != '\n') {
            bos.write(b);
            ++x;
        }

        return StringUtil.fromAsciiBytes(bos.toByteArray());
    }

    /**
     * Returns 0 on match, -1 if the key is lower, otherwise the position of the first differing byte.
     */
    private int compareKey(byte[] bs, int index) {
        // Bytes are compared as unsigned values, so UTF-8 bytes of 0x80 and above sort after
        // ASCII. For example, key "ab" against line "aa 1" differs at the second byte, and since
        // 'b' is greater, the position of that byte is returned.
        for (int i = 0; i < bs.length; i++, index++) {
            if (bs[i] == mbb.get(index)) {
                continue;
            }
            if ((bs[i] & 0xff) < (mbb.get(index) & 0xff)) {
                return -1;
            }
            return index;
        }

        // All key bytes matched, but the line only matches if its key ends here; for example, key
        // "ab" against "abc 7" meets 'c' and counts as lower, while against "ab 7" it returns 0.
        if (mbb.get(index) != ' ') {
            return -1;
        }

        return 0;
    }

    private byte[] toBytes(String test) {
        try {
            return test.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 is not supported?");
        }
    }

    /**
     * Walks every line once; sorted lines keep equal prefixes together, so each prefix gets one
     * interval from its first line's start to the newline before the next prefix's first line, and
     * the last interval ends at bounds.end.
     */
    private Map createPreHash() {
        if (preHashSize < 1) { //no pre-hashing
            return null;
        }

        Map out = new HashMap(200);

        ByteBuffer bb = mbb.duplicate();
        bb.position(bounds.start);
        bb.limit(bounds.end + 1);

        int pos = bounds.start + 1; //skip '\n' in the beginning of the block
        int end = bounds.end;
        // This read also consumes the leading '\n', so bb and pos then point at the same byte.
        if (bb.get() != '\n') {
            throw new IllegalStateException("lookup file is corrupted!");
        }

        ByteArrayOutputStream bos = new ByteArrayOutputStream(32);
        String oldKey = "--------------------";
        // Placeholder whose end the first line sets; it is never put in the map.
        PreHashInfo lastInfo = new PreHashInfo(0, 0);
        while (pos < end) {
            bos.reset();
            int thePos = pos;

            byte b;
            while ((b = bb.get()) != '\n') {
                bos.write(b);
                pos++;
            }
            pos++;

            String s = doConvert(bos.toByteArray());
            // The prefix is cut to preHashSize characters, then at the first space, exactly as
            // getSearchBounds does; with size 3, "ab 5" gives "ab" and "abcd 5" gives "abc".
            if (s.length() > preHashSize) {
                s = s.substring(0, preHashSize);
            }
            if (s.indexOf(' ') >= 0) {
                s = s.substring(0, s.indexOf(' '));
            }
            if (s.equals(oldKey)) {
                continue;
            }

            // Closes the previous interval at the newline just before this line, then opens a new
            // one for this prefix.
            lastInfo.end = thePos - 1; //the '\n' before the current line
            lastInfo = new PreHashInfo(thePos, 0);
            oldKey = s;
            out.put(oldKey, lastInfo);
        }
        lastInfo.end = end;

        return out;
    }

    private String doConvert(byte[] bs) {
        try {
            return new String(bs, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException("UTF-8 is not supported?");
        }
    }

    private PreHashInfo getSearchBounds(String s) {
        if (preHash == null) {
            return new PreHashInfo(bounds.start + 1, bounds.end); //skip '\n' in the beginning of the block
        }

        // Derives the prefix as createPreHash does; since escapeKey removes spaces, the cut at a
        // space has no effect on an escaped key.
        int pfxLen = Math.min(s.length(), preHashSize);
        String key = s.substring(0, pfxLen);
        if (key.indexOf(' ') >= 0) {
            key = key.substring(0, key.indexOf(' '));
        }
        PreHashInfo out = (PreHashInfo) preHash.get(key);
        if (out == null) {
            return null;
        }

        return out;
    }

    /**
     * Replaces newline, carriage return, tab, space and backslash with a two-character backslash
     * sequence, so a key cannot contain the line format's separators; for example, "a b" becomes
     * a\wb, and null gives an empty string.
     */
    public static String escapeKey(String key) {
        if (key == null) {
            return "";
        }

        StringBuffer sb = new StringBuffer();
        char[] chars = key.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            char c = chars[i];

            if (c == '\n') {
                sb.append("\\n");
            } else if (c == '\r') {
                sb.append("\\r");
            } else if (c == '\t') {
                sb.append("\\t");
            } else if (c == ' ') {
                sb.append("\\w");
            } else if (c == '\\') {
                sb.append("\\\\");
            } else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * Byte interval of the lines sharing one prefix; end stays mutable because it is only known
     * once the next prefix starts.
     */
    private static class PreHashInfo {

        public final int start;
        public int end;

        public PreHashInfo(int start, int end) {
            this.start = start;
            this.end = end;
        }
    }
}
