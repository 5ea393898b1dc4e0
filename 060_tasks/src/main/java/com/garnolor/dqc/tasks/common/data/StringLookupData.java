/*
 * Gives read access to a sorted table of NUL-terminated UTF-8 strings held in a ByteBufferRef. The
 * header supplies a data area and an index of 4-byte offsets, one per entry, and entry positions
 * are indices into that index. Each input passes through the header's matching value generator and
 * is trimmed before any search. Exact and prefix searches then binary-search a range of entries,
 * first narrowed by an optional prefix hash that the constructor builds once by scanning the data
 * area. Approximate lookup walks the sorted entries as an implicit trie, grouping them by the byte
 * at each depth, and spends an error budget on replaced, missing or extra bytes.
 */
package com.garnolor.dqc.tasks.common.data;

import com.garnolor.dqc.commons.io.IByteBufferAbstraction;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IBufferProvider;
import com.garnolor.dqc.io.stream.OpenByteArrayOutputStream;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;
import com.garnolor.dqc.tasks.common.data.stringLookup.StringLookupHeader;
import com.garnolor.dqc.tasks.common.strings.IStringTranslator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * String lookup implementation.
 */
public class StringLookupData  {
    /**
     * Charset name used both for search keys and for decoding stored strings; all comparisons are
     * done on the encoded bytes.
     */
    public static final String ENCODING = "UTF8";

    private final ByteBufferRef buffer;

    /**
     * Maps the first preHashSize chars of entries to the inclusive block of entries sharing them;
     * null when preHashSize is below 1.
     */
    private final Map<String,PreHashInfo> preHash;
    /**
     * The same buckets in key order, used to collect every bucket a short prefix can fall into.
     */
    private final SortedMap<String,PreHashInfo> sortedPreHash;
    /**
     * Number of entries, one per 4-byte index slot; an index spanning 40 bytes gives 10.
     */
    private final int count;
    /**
     * Inclusive range of every entry, 0 to count-1; for an empty table it is 0 to -1.
     */
    private final PreHashInfo bounds;
    private final int preHashSize;

    private final int dataStart;

    private final int indexStart;

    private final int indexEnd;

    private final StringLookupHeader hdr;

    private final IStringTranslator matchingValueGenerator;

    /**
     * Constructs string lookup data view.
     *
     * @param buffer input byte buffer
     * @param hdr input header
     * @param preHashSize prefix hash length
     */
    public StringLookupData(ByteBufferRef buffer, StringLookupHeader hdr, int preHashSize)  {
        this.buffer = buffer;
        this.hdr = hdr;
        // Each view gets its own translator instance from the header's generator, so every input
        // is normalised by it before searching.
        this.matchingValueGenerator = hdr.getMatchingValueGenerator().newInstance();

        dataStart = hdr.getDataStart();
        indexStart = hdr.getIndexStart();
        indexEnd = hdr.getIndexEnd();
        count = ((indexEnd - indexStart)/4);
        bounds = new PreHashInfo(0,count-1);

        this.preHashSize = preHashSize;
        // Built last because createPreHash reads indexStart, indexEnd, dataStart and preHashSize,
        // which must already be set.
        this.preHash = createPreHash();
        if ( preHash != null )  {
            sortedPreHash = new TreeMap<String,PreHashInfo>(preHash);
        } else  {
            sortedPreHash = null;
        }
    }

    /**
     * Returns header information.
     * @return header information
     */
    public StringLookupHeader getHeader()  {
        return hdr;
    }

    /**
     * Returns {@code StringValue} for given index.
     * Note: index must be between <code>0</code> and the {@link #getCount() } value.
     * The value is read from the buffer directly.
     * A negative index yields {@code null}; an index past the end throws {@link IndexOutOfBoundsException}.
     *
     * @param value An index to get the {@code String} value.
     * @return A {@code String} value for given index.
     */
    public String getStringValue(int value)  {
        if ( value < 0 )
            return null;

        // Each index slot holds the buffer offset of the entry's string; entry 3, for example, is
        // read at indexStart+12.
        int physical = indexStart+4*value;
        if ( value < 0 || physical >= indexEnd )  {
            throw new IndexOutOfBoundsException("Invalid index value: " + value);
        }
        int realPos = buffer.getInt(physical);
        OpenByteArrayOutputStream bos = new OpenByteArrayOutputStream();
        try {
            // Reads bytes up to the entry's terminating NUL; a 32-byte buffer is enough for short
            // entries.
            InputStream is = getDataStream(realPos, 32);
            int b;
            while ( (b=is.read()) != '\0' )  {
                bos.write(b);
            }
            is.close();
        } catch (IOException e) {
            // ignore, return what was read so far
        }
        // Decodes just the first size() bytes of the stream's array.
        return fromBytes(bos.getInternalByteArray(),bos.size());
    }

    /**
     * Returns an index of corresponding string value.
     *
     * @param test A string to find.
     * @return An index of corresponding string value or
     * <li> {@code -2} if the matching value of test is empty
     * <li> {@code -1} if test is not found in this lookup
     * @see #getStringValue(int)
     * @see #containsPrefix(java.lang.String)
     * @see #getCount()
     */
    public int getCorrespondingValue(String test)  {
        // A value that translates and trims to nothing gives -2 before any search is made.
        test = StringUtil.trimToNull(matchingValueGenerator.translate(test).result);
        if ( test == null )
            return -2;

        // Narrows the search to the prehash bucket for the input's leading chars; having no bucket
        // means no entry can match.
        PreHashInfo ii = getSearchBounds(test,false);
        if ( ii == null )
            return -1;

        // Exact mode compares whole strings from byte 0, so an entry that only starts with the
        // input does not count.
        return binarySeek(toBytes(test),ii.start,ii.end,false);
    }

    /**
     * Tests if the given string value is prefix of any string from this lookup.
     *
     * @param prefix A string to test prefix.
     * @return {@code true} if prefix is contained in this lookup.

     * @see #getCorrespondingValue(java.lang.String)
     * @see #getStringValue(int)
     * @see #getCount()
     */
    public boolean containsPrefix(String prefix)  {
        prefix = StringUtil.trimToNull(matchingValueGenerator.translate(prefix).result);
        if ( prefix == null )  {
            // A blank prefix is answered from bounds alone, without reading any entry.
            return bounds.start != bounds.end;
        }
        PreHashInfo ii = getSearchBounds(prefix,true);
        if ( ii == null )
            return false;
        // Prefix mode stops comparing once the input bytes are used up, so any entry starting with
        // the prefix yields a non-negative index.
        return binarySeek(toBytes(prefix),ii.start,ii.end,true) >= 0;
    }

    /**
     * Allows to make the approximative look up in this string lookup.
     * The result index is stored in the {@code int[1]} output argument.
     * @param needExact indication whether we need to search for exact word if we look for approximate.
     * @param value The possibly invalid value to lookup
     * @param out An output buffer for the result
     * @return {@code true} if some index was found, {@code false} - otherwise
     */
    public boolean approximativeLookup(boolean needExact, String value, int[] out, int numErrors, ILookupValidator lookupValidator)  {
        // out[0] is set to -1 first and changed only when a non-negative match is stored at the
        // end.
        out[0] = -1;
        value = StringUtil.trimToNull(matchingValueGenerator.translate(value).result);
        if ( value == null )
            return false;

        int[]   outVal = {-1};
        // approxDfs returns false when it stops early. With a validator, that means an accepted
        // proposal was stored. Without one, it means two different entries matched within
        // numErrors; then only needExact decides the result, and out[0] stays -1.
        if ( ! approxDfs(toBytes(value),bounds.start,bounds.end,0,0,outVal,numErrors,lookupValidator)
            && lookupValidator == null)  {
            if (!needExact) {
                return true;
            } else {
                return false;
            }
        }
        // Reached when the search either ran to the end or stopped on a validator's accepted
        // proposal; a negative value means nothing matched.
        int v = outVal[0];
        if ( v < 0 )
            return false;
        out[0] = v;
        return true;
    }

    /**
     * Closes the underlying buffer.
     *
     * @throws IOException if IO error occurred closing the object.
     */
    public void close() throws IOException  {
        buffer.close();
    }

    /**
     * Returns the number of elements this lookup contains.
     * @return the number of elements this lookup contains.
     */
    public int getCount()  {
        return count;
    }


    /**
     * Starts at entry from; each element is a one-element array holding that entry's string.
     */
    public ListIterator<String[]> createDataIterator(int from)  {
        return new StringLookupDataIterator(from);
    }

    /**
     * Returns matching value generator that was used to create this lookup.
     *
     * @return A matching value generator used to create this lookup.
     */
    public MatchingValueGenerator getMatchingValueGenerator() {
        // The cast fails with ClassCastException if the header's generator produced a translator
        // of another type.
        return (MatchingValueGenerator) matchingValueGenerator;
    }

    /**
     * Builds storage for the lookup file, reads the header at offset 0 and wraps both in a view; a
     * preHashLen below 1 disables the prefix hash.
     */
    public static StringLookupData createStringLookup(IBufferProvider f, boolean useMapped, int preHashLen) throws IOException {
        ByteBufferRef buffer = LookupDataBase.createStorageForLookupFile(f, useMapped);
        StringLookupHeader hdr = new StringLookupHeader(buffer, 0);
        return new StringLookupData(buffer, hdr, preHashLen);
    }

    /**
     * Reads only the header, through an adapter over the plain buffer, without building a lookup.
     */
    public static StringLookupHeader readStringLookupHeader(IBuffer f) throws IOException {
        return new StringLookupHeader(new ByteBufferAdapter(f), 0);
    }

    // Implementation

    private boolean approxDfs(byte[] bs, int l, int r, int bsStart, int dataStart, int[]   outVal, int numErrors, ILookupValidator lookupValidator)  {
        // Entries l..r (inclusive) share their first dataStart bytes, and bs from bsStart is the
        // input still to match. The method returns false to stop the whole search and true to keep
        // going. With no errors left, the rest must match exactly, which a binary search on the
        // remaining suffix decides.
        if (numErrors==0) {
            int v = binarySeek(bs,l,r,bsStart,dataStart,false);
            return tryToSetValueInApproxDfs(outVal, v, lookupValidator);
        }

        // An empty block holds no candidates.
        if ( l > r )
            return true;

        byte    currData = byteAt(l, dataStart);
        // A 0 byte means entry l ends here, and as the smallest byte it sorts first in the block.
        // It matches if the unread input can be dropped within the budget, for example 2 input
        // bytes left with numErrors 2.
        if ( currData == 0 ) {
            if ( numErrors >= bs.length - bsStart ) {
                if ( !tryToSetValueInApproxDfs(outVal,l, lookupValidator) ) {
                    return false;
                }
            }
            // The ended entry is then skipped, since it has no byte at this depth to branch on.
            if ( ++l > r )  {
                return true;
            }
            currData = byteAt(l, dataStart);
        }

        byte    currBs;
        boolean atTheEndOfBs;
        // Past the end of the input, 0 is used as the input byte and replacement is turned off.
        if ( bsStart >= bs.length )  {
            currBs = 0;
            atTheEndOfBs = true;
        } else  {
            currBs = bs[bsStart];
            atTheEndOfBs = false;
        }
        int nextBlockIndex = -1;
        while ( l <= r )  {
            currData = byteAt(l,dataStart);
            // Each pass handles one block of entries that share the byte at this depth, l up to
            // nextBlockIndex-1. The block is tried with a matching step, or with a replacement
            // when the bytes differ, and also with one entry byte skipped (missing char) and with
            // one input byte skipped (extra char). Every step except the match costs one error.
            nextBlockIndex = findNextBlockIndex(l,r,currData, dataStart);
            if ( currData == currBs )  {
                // no error
                if ( ! approxDfs(bs, l, nextBlockIndex-1, bsStart+1, dataStart+1, outVal, numErrors, lookupValidator) )
                    return false;
            } else {
                // char replacement
                if ( ! atTheEndOfBs ) {
                    // A replacement consumes a byte from both the input and the entry.
                    if ( ! approxDfs(bs, l, nextBlockIndex-1, bsStart+1, dataStart+1, outVal, numErrors-1, lookupValidator) )
                        return false;
                }
            }
            // missing char
            if ( ! approxDfs(bs, l, nextBlockIndex-1, bsStart, dataStart+1, outVal, numErrors-1, lookupValidator) )
                return false;
            // too many chars
            if ( ! approxDfs(bs, l, nextBlockIndex-1, bsStart+1, dataStart, outVal, numErrors-1, lookupValidator) )
                return false;
            l = nextBlockIndex;
        }
        return true;
    }

    private int findNextBlockIndex(int l, int r, byte currData, int dataStart)        {
        // Finds where the run of currData at depth dataStart ends within l..r, relying on sorted
        // entries so that equal bytes form one run starting at l. If entry r still has that byte,
        // the whole range is one block and r+1 is returned.
        byte nextData = byteAt(r,dataStart);
        if (nextData == currData) {
            return r+1;
        }
        // Otherwise it bisects, keeping byte(l)==currData and byte(r)!=currData until the two are
        // adjacent; bytes a,a,b,c over 0..3 end with l=1 and r=2, returning 2.
        while (l+1 < r) {
            int m = (l+r)/2;
            nextData = byteAt(m,dataStart);
            if (nextData == currData) {
                l = m;
            } else {
                r = m;
            }
        }
        if (r - l != 1) {
            throw new IllegalStateException("Can't happen: who had broken it?");
        }
        return r;
    }

    private byte byteAt(int pos, int dataStart) {
        // Returns the byte at offset dataStart inside entry pos's string, after checking pos
        // against the index table.
        if (pos < 0)  {
            throw new IndexOutOfBoundsException("pos < 0");
        }
        int physical = indexStart+4*pos;
        if ( physical >= indexEnd )  {
            throw new IndexOutOfBoundsException("pos > limit, pos = "+pos);
        }
        int realPos = buffer.getInt(physical) + dataStart;
        return buffer.get(realPos);
    }



    private boolean tryToSetValueInApproxDfs(int[] argOutputValue, int newMatchedValue, ILookupValidator lookupValidator)        {
        // Returns true to keep searching and false to stop; a negative value means no match and
        // changes nothing.
        if ( newMatchedValue < 0 )
            return true;

        // With a validator, the first proposal it accepts is kept and ends the search; rejected
        // proposals are ignored.
        if ( lookupValidator != null ) {
            if (!lookupValidator.isValidProposal(newMatchedValue))  {
                return true;
            } else {
                argOutputValue[0] = newMatchedValue;
                return false;
            }
        } else {
            // Without a validator, the first match is kept and a repeat of the same entry does no
            // harm, but a different second match stops the search.
            if ( argOutputValue[0] < 0 )  {
                argOutputValue[0] = newMatchedValue;
                return true;
            } else if ( argOutputValue[0] != newMatchedValue )  {
                return false;
            } else  {
                return true;
            }
        }
    }

    private int binarySeek(byte[] bs, int l, int r, boolean prefix) {
        return binarySeek(bs,l,r,0,0,prefix);
    }

    private int binarySeek(byte[] bs, int l, int r, int bsStart, int dataStart, boolean prefix) {
        // Checks l first, then bisects l..r inclusive. compareKey's sign is input minus entry, so
        // a positive result moves right. Returns the matching position, or -1.
        if (compareKey(bs,l,bsStart, dataStart, prefix) == 0)  {
            return l;
        }
        while (l < r){
            int m = (l+r)/2;
            int c = compareKey(bs, m, bsStart, dataStart,prefix);
            if ( c == 0 )  {
                return m;
            } else if (c < 0){
                r = m-1;
            } else  {
                l = m+1;
            }
        }
        // The loop can end with l == r unchecked, so that last candidate is compared here.
        if (l == r && compareKey(bs, l, bsStart,dataStart, prefix) == 0)  {
            return l;
        }
        return -1;
    }

    private int compareKey(byte[] bs, int tableIndex, int bsSearchStart, int dataSearchStart, boolean prefixOnly) {
        // Compares the input bytes from bsSearchStart with the entry's bytes from dataSearchStart
        // and returns input byte minus entry byte at the first difference.
        int itemIndex = indexStart+4*tableIndex;
        if ( itemIndex < indexStart || itemIndex >= indexEnd )  {
            throw new IllegalStateException("invalid index position - out of table: "+tableIndex);
        }
        int physical = buffer.getInt(itemIndex)+dataSearchStart;
        try  {
            InputStream is = getDataStream(physical,32);
            for  (int i = bsSearchStart; i < bs.length; i ++) {
                int b = bs[i]&0xFF;
                if (b==0) {
                    return -1;
                } else  {
                    int c = is.read();
                    if (b != c) {
                        return b-c;
                    }
                }
            }
            // Once every input byte has matched, a prefix search is done. An exact search also
            // needs the entry to end here; a longer entry sorts after the input, hence -1.
            if  (prefixOnly) {
                return 0;
            } else  {
                if (is.read()!=0) {
                    return -1;
                } else   {
                    return 0;
                }
            }
        } catch (IOException e) {
            // A read failure counts as a match.
            return 0;
        }
    }

    private byte[] toBytes(String test)  {
        try {
            return test.getBytes(ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(ENCODING+" is not supported!");
        }
    }

    private String fromBytes(byte[] bs, int len)  {
        try  {
            return new String(bs,0,len,ENCODING);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(ENCODING+" is not supported!");
        }
    }

    private Map<String,PreHashInfo> createPreHash()  {
        // Builds the buckets by reading entries one after another from dataStart, treating the
        // i-th NUL-terminated string as entry i and cutting each to its first preHashSize chars.
        if ( preHashSize < 1 )
            return null;

        // Prebuild hash of given prefix length
        Map<String,PreHashInfo> out = new HashMap<String,PreHashInfo>(200);
        OpenByteArrayOutputStream bos = new OpenByteArrayOutputStream();
        String oldKey = null;
        PreHashInfo lastInfo = new PreHashInfo(0,0);
        int limit = (indexEnd-indexStart)/4;
        try {
            // A 64 KiB buffer serves this single full scan.
            InputStream is = getDataStream(dataStart,1<<16);
            for ( int i = 0; i < limit; i ++ )  {
                bos.reset();
                int b;
                while ((b=is.read()) != '\0' )  {
                    bos.write(b);
                }
                String s = fromBytes(bos.getInternalByteArray(),bos.size());
                if ( s.length() > preHashSize )  {
                    s = s.substring(0,preHashSize);
                }
                // A new key closes the previous bucket at i-1 and opens one at i; with preHashSize
                // 1, entries aa, ab, ba give a→0..1 and b→2..2. The initial lastInfo is never
                // stored, so its end of -1 is dropped. A key seen again later replaces its earlier
                // bucket.
                if ( oldKey == null || !s.equals(oldKey) )  {
                    lastInfo.end = i-1;
                    lastInfo = new PreHashInfo(i,0);
                    oldKey = s;
                    out.put(oldKey,lastInfo);
                }
            }
            is.close();
        } catch (IOException e) {
            // ignore
        }
        // Closes the last open bucket at the final entry.
        lastInfo.end = limit-1;
        return out;
    }

    private PreHashInfo getSearchBounds(String value, boolean prefix)  {
        // Without a prefix hash, the whole table is searched.
        if ( preHash == null )  {
            return bounds;
        } else  {
            // The key is the input's first preHashSize chars, or all of it when the input is
            // shorter.
            int pfxLen = Math.min(value.length(),preHashSize);
            String key = value.substring(0,pfxLen);
            PreHashInfo out = preHash.get(key);
            if ( out == null ) {
                // A prefix shorter than the hash key can span several buckets, so those are
                // gathered from the sorted map. An exact search, or a longer prefix, with no
                // bucket cannot match.
                if ( prefix && value.length() < preHashSize )  {
                    return getPrefixSearchBounds(value);
                } else  {
                    return null;
                }
            } else  {
                return out;
            }
        }
    }

    private PreHashInfo getPrefixSearchBounds(String value)  {
        // Takes keys from value up to, but not including, value with its last char raised by one;
        // ab selects keys from ab to just before ac. The result spans from the first bucket's
        // start to the last bucket's end.
        SortedMap<String,PreHashInfo> view = sortedPreHash.subMap(value,incLastChar(value));
        if ( view.isEmpty() )  {
            return null;
        }
        PreHashInfo start = preHash.get(view.firstKey());
        PreHashInfo end = preHash.get(view.lastKey());
        return new PreHashInfo(start.start,end.end);
    }

    private String incLastChar(String value)  {
        if ( value.length() == 0 )  {
            value = Character.toString('\uFFFF');
        }
        char c = value.charAt(value.length()-1);
        if ( c < '\uFFFF' )  {
            c ++;
        }
        value = value.substring(0,value.length()-1) + c;
        return value;
    }


    /**
     * Inclusive range of entry positions; end is mutable so that createPreHash can close a bucket
     * when the next key appears.
     */
    static private class PreHashInfo  {
        public final int        start;
        public       int        end;

        public PreHashInfo(int start, int end)  {
            this.start = start;
            this.end = end;
        }
    }
    /**
     * Opens a buffered stream from pos to the buffer's limit; bs is the buffer size, not a bound
     * on length.
     */
    private InputStream getDataStream(int pos, int bs) {
        return new BufferedInputStream(new ByteBufferAbstractionInputStream(buffer,pos,buffer.limit()),bs);
    }

    /**
     * Sequential stream over the buffer from a start position to a limit, returning -1 once at the
     * limit.
     */
    private class ByteBufferAbstractionInputStream extends InputStream   {
        private final IByteBufferAbstraction    bba;
        private final int                       limit;
        private       int                          pos;

        private ByteBufferAbstractionInputStream(IByteBufferAbstraction bba, int start, int limit) {
            this.bba = bba;
            this.limit = limit;
            this.pos = start;
        }

        public int read() throws IOException    {
            if ( pos < limit )  {
                return bba.getInt(pos++);
            } else  {
                return -1;
            }
        }

        public int read(byte[] b, int off, int len) throws IOException    {
            if ( pos >= limit ) {
                return -1;
            } else  {
                // Clamps the read to the bytes left before the limit.
                len = Math.min(len,limit-pos);
                bba.read(pos,b,off,len);
                pos += len;
                return len;
            }
        }
    }

    private class StringLookupDataIterator implements ListIterator<String[]> {
        private       int     index;
        private final int     limit;

        public StringLookupDataIterator(int from)   {
            index = from;
            // Computed the same way as count.
            limit = (indexEnd - indexStart) / 4;
        }

        public boolean hasPrevious() {
            return index > 0;
        }

        public int nextIndex() {
            return index;
        }

        public String[] previous() {
            if ( index == 0 )  {
                throw new NoSuchElementException();
            } else  {
                return getValue(--index);
            }
        }

        public int previousIndex() {
            return index-1;
        }

        public boolean hasNext() {
            // hasNext also turns false once the buffer is closed, while next checks only the
            // limit.
            return buffer.isOpened() && index < limit;
        }

        public String[] next() {
            if ( index >= limit )  {
                throw new NoSuchElementException();
            } else  {
                return getValue(index++);
            }
        }

        public void remove() {
            // Iteration is read-only, and remove, add and set all throw.
            throw new IllegalStateException("Method not implemented.");
        }

        public void add(String[] o) {
            throw new IllegalStateException("Method not implemented.");
        }

        public void set(String[] o) {
            throw new IllegalStateException("Method not implemented.");
        }

        private String[] getValue(int index)    {
            // Each read holds the outer view's monitor, so reads made through its iterators run
            // one at a time.
            synchronized (StringLookupData.this)  {
                return new String[]{StringLookupData.this.getStringValue(index)};
            }
        }
    }
}
