package com.garnolor.dqc.io.data.grouping;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.MbbTempStorage;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementace neomezeneho pole libovolnych elementu uchovavanych v lokalni pameti a na disku.
 *
 * @param <E> Typ elementu
 */
public class BigArray<E> {

    /**
     * Blocks hold 1 << 10 = 1024 elements, so an index splits into a block index (idx >>> 10) and
     * an offset within the block (idx & 1023).
     */
    private static final int BSB = 10;
    private static final int BSN = 1 << BSB; // block size (elements)
    private static final int BSM = BSN - 1;
    /**
     * One presence bit per element: 1024 bits = 128 bytes of flags stored before the element bytes
     * of each serialized block.
     */
    private static final int BSO = (1 << (BSB - 3)); // flag size
    private static final int MAXLINE = 16; // size of cache line

    private final IElementAccessor<E> acc;
    private final ITemporaryFileProvider tfp;
    private final Map<Long, Long> bi2bp = new HashMap<Long, Long>();
    private final byte[] buf;
    private final int bnMask;
    private BigArrayBlock[][] data; // (line, idx-in-line) -> managed block
    private IRWStorage stg = null;

    /**
     * Konstruktor
     *
     * @param maxMemory rozsah pameti v bytech, ktery muze byt pouzit
     * @param acc       akcessor pro pristup k elementum
     * @param tfp       creator pro docasne soubory
     */
    public BigArray(long maxMemory, final IElementAccessor<E> acc, final ITemporaryFileProvider tfp) {
        this.acc = acc;
        this.tfp = tfp;
        // One block image: 128 flag bytes followed by 1024 fixed-size element slots; with element
        // size 8 that is 8192 + 128 = 8320 bytes.
        buf = new byte[(acc.getElementSize() << BSB) + BSO];
        // Number of lines is the block budget divided by the line length, rounded up to a power of
        // two, with at least MAXLINE lines; e.g. maxMemory 1 << 20 with element size 1 gives 1024
        // blocks, 64 lines, mask 63.
        long bn = maxMemory / (acc.getElementSize() << BSB); // max block number
        bn /= MAXLINE; // max number of lines
        int bm;
        for (bm = 1; bm < bn; bm <<= 1) {
        }
        if (bm < MAXLINE) {
            bm = MAXLINE;
        }
        bnMask = bm - 1;
        // Lines are allocated lazily in ensureBlock; a null line means no block of that line has
        // been touched.
        data = new BigArray.BigArrayBlock[bm][];
    }

    /**
     * Zpristupni element v poli.
     *
     * @return detaily o elementu ulozene v poli, aby se nemusely znova zjistovat
     * @throws IOException
     */
    public FetchInfo<E> get(long idx) throws IOException {
        long bi = idx >>> BSB; // block index
        int ib = (int) (idx & BSM); // index in block
        BigArrayBlock b = ensureBlock(bi);
        return new FetchInfo<E>(idx, b, ib);
    }

    /**
     * Metoda, podobna {@link #get(long)}, ktera zpristupneni a pripadne alokuje element v poli a vrati jeho ziskane
     * detaily. Puvodni {@code get} za urcitych okolnosti nevraci element pokud ten neni definovan, {@code ensure} by
     * takovy element vzdy zpristupnil.
     *
     * @return detaily o elementu uterou v poli
     * @throws IOException
     */
    public FetchInfo<E> ensure(long idx) throws IOException {
        long bi = idx >>> BSB;
        int ib = (int) (idx & BSM);
        BigArrayBlock b = ensureBlock(bi);
        // Slots never written stay null and are stored only as a cleared presence bit, so ensure
        // creates a fresh element for them.
        if (b.data[ib] == null) {
            b.data[ib] = acc.createElement();
            b.dirty = true;
        }
        return new FetchInfo<E>(idx, b, ib);
    }

    /**
     * Vraci element v poli na pozici idx
     *
     * @throws IOException
     */
    @SuppressWarnings("unchecked")
    public E getElm(long idx) throws IOException {
        long bi = idx >>> BSB;
        int ib = (int) (idx & BSM);
        BigArrayBlock b = ensureBlock(bi);
        return (E) b.data[ib];
    }

    /**
     * Nastavi element v poli na pozici idx na {@code entry}
     *
     * @throws IOException
     */
    public void setElm(long idx, E entry) throws IOException {
        long bi = idx >>> BSB;
        int ib = (int) (idx & BSM);
        BigArrayBlock b = ensureBlock(bi);
        b.data[ib] = entry;
        b.dirty = true;
    }

    /**
     * Vymaze obsah pole
     *
     * @throws IOException
     */
    public void reset() throws IOException {
        // Cached blocks are dropped without flushing, since the storage is truncated and the
        // block-position map cleared as well.
        data = new BigArray.BigArrayBlock[bnMask + 1][];
        if (stg != null) {
            stg.setSize(0);
            bi2bp.clear();
        }
    }

    /**
     * Uzavre pole a uvolni resources
     *
     * @throws IOException
     */
    public void close() throws IOException {
        data = null;
        if (stg != null) {
            stg.close();
            stg = null;
            bi2bp.clear();
        }
    }

    // ensure block is loaded and move it one position towards the start of the cacheline
    private BigArrayBlock ensureBlock(long bi) throws IOException {
        // A block can only live in line bi & bnMask; blocks sharing that value compete for the
        // same MAXLINE slots.
        int li = (int) (bi & bnMask); // line index
        BigArrayBlock[] line = data[li];
        if (line == null) {
            data[li] = line = new BigArray.BigArrayBlock[MAXLINE];
        }
        // Each hit moves the block one slot toward the front, so frequently used blocks drift away
        // from the last slot, which is the one evicted.
        for (int i = 0; i < MAXLINE; i++) { // optimize order of access
            BigArrayBlock b = line[i];
            // The first empty slot ends the search because slots fill from the front and are never
            // emptied except by reset or close.
            if (b == null) { // create newly set to clear state
                return line[i] = new BigArrayBlock(bi);
            } else if (b.bi == bi) {
                if (i > 0) {
                    line[i] = line[i - 1]; // swap with the previous entry
                    line[i - 1] = b; // emulate the shift of entries
                }
                return b;
            }
        }
        // evict the last block and load from file
        int last = MAXLINE - 1;
        // The evicted block is flushed and marked detached; FetchInfo objects still holding it
        // will write through on later changes.
        line[last].flush();
        line[last] = new BigArrayBlock(bi);
        // A block never flushed has no stored position and load leaves it all-null.
        line[last].load();
        return line[last];
    }

    private void ensureStorage() throws IOException {
        if (stg == null) {
            stg = new MbbTempStorage(tfp);
            stg.open();
        }
    }

    private class BigArrayBlock {

        private final long bi;

        private boolean dirty = false;

        private boolean detached = false; // evicted from the cache line

        private Object[] data = new Object[BSN];

        private BigArrayBlock(long bi) {
            this.bi = bi;
        }

        private void flush() throws IOException {
            if (dirty) {
                ensureStorage();
                // Each block index gets one fixed position at the current end of storage on its
                // first flush and is rewritten in place afterwards.
                Long bk = bi;
                Long bp = bi2bp.get(bk);
                if (bp == null) {
                    bi2bp.put(bk, bp = new Long(stg.getSize())); // append at the end of file
                }
                int es = acc.getElementSize();
                int ib = BSO;
                int bit = 0;
                int biti = -1;
                // Flags are filled most significant bit first, eight elements per flag byte;
                // element i sits at offset 128 + i * elementSize.
                for (int i = 0; i < BSN; i++) {
                    if (bit == 0) {
                        // The shared buffer is reused, so each flag byte is cleared before bits
                        // are set; null slots leave stale element bytes that load ignores.
                        buf[++biti] = 0;
                        bit = (1 << 7);
                    }
                    @SuppressWarnings("unchecked") E elm = (E) data[i];
                    if (elm != null) {
                        acc.serialize(elm, buf, ib);
                        buf[biti] |= bit;
                    }
                    bit >>>= 1;
                    ib += es;
                }
                stg.write(bp, buf, 0, buf.length);
                dirty = false;
            }
            // Set even when nothing was written, so a detached block always passes changes to the
            // cached copy on setDirty.
            detached = true;
        }

        private void copyToCache(int ib) throws IOException {
            BigArrayBlock live = ensureBlock(bi);
            live.data[ib] = data[ib];
            live.dirty = true;
        }

        private void load() throws IOException {
            Long bp = bi2bp.get(bi);
            if (bp != null) {
                stg.read(bp, buf, 0, buf.length);
                int es = acc.getElementSize();
                int ib = BSO;
                int bit = 0;
                int biti = -1;
                for (int i = 0; i < BSN; i++) {
                    if (bit == 0) {
                        ++biti;
                        bit = (1 << 7);
                    }
                    // Only slots whose flag bit is set are deserialized; the rest stay null as in
                    // the flushed block.
                    if ((buf[biti] & bit) != 0) {
                        data[i] = acc.deserialize(buf, ib);
                    }
                    bit >>>= 1;
                    ib += es;
                }
            }
        }

    }

    /**
     * Pomocna trida pro zpristupneni elementu v poli
     *
     * @param <E> Typ elementu v poli
     */
    protected static class FetchInfo<E> {

        private final long idx;
        private final BigArray<E>.BigArrayBlock b;
        private final int ib;

        private FetchInfo(long idx, BigArray<E>.BigArrayBlock b, int ib) {
            this.idx = idx;
            this.b = b;
            this.ib = ib;
        }

        /**
         * Vraci idx elementu
         */
        public long getIdx() {
            return idx;
        }

        /**
         * Vraci ulozeny element
         */
        @SuppressWarnings("unchecked")
        public E getElm() {
            return (E) b.data[ib];
        }

        /**
         * Nastavi element
         *
         * @throws IOException
         */
        public void setElm(E elm) throws IOException {
            b.data[ib] = elm;
            setDirty();
        }

        /**
         * Oznaci blok za dirty (ma byt zapsan na disk) a pote flushne, pokud je reference oznacena za detached
         *
         * @throws IOException
         */
        public void setDirty() throws IOException {
            // A detached block is no longer in the cache and would never be flushed again, so a
            // change is copied into the block's current cached copy.
            b.dirty = true;
            if (b.detached) {
                b.copyToCache(ib);
            }
        }

        /**
         * Equality is by array index only, not by block or element.
         */
        public boolean eq(FetchInfo<E> fi) {
            return idx == fi.idx;
        }

    }

    /**
     * Definice chovani elementu v poli pro casovou a pamatovou implementaci
     *
     * @param <E>
     */
    public static interface IElementAccessor<E> {

        /**
         * Vraci velikost bloku, kam bude zapisovan dany element.<br/>
         * Tato velikost by mela odpovidat delce serializace tohoto elementu.
         */
        int getElementSize();

        /**
         * Vraci nove vznikly element v poli
         */
        E createElement();

        /**
         * Serializuje element
         *
         * @param elm element, ktery ma byt serializovan
         * @param b   byte buffer
         * @param off pozice v bufferu, na niz ma byt serializace zapsana
         */
        void serialize(E elm, byte[] b, int off);

        /**
         * Deserializuje element
         *
         * @param b   byte buffer
         * @param off pozice v bufferu, z niz ma byt element vytazen
         */
        E deserialize(byte[] b, int off);

    }

}
