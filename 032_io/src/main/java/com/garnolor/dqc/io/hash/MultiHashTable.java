/*
 * Builds a paged hash table over byte-array keys in storage and reads it back as a lookup
 * function. addItem spools each key with its position into a temporary object store, and build
 * should run once all keys are added. build either writes one MPHashTable, or routes keys through
 * a modprime RandomHash into pages, writes one MPHashTable per page, and then writes a header of
 * page offsets followed by the serialized RandomHash. getHashFunction reads that layout and
 * returns a function that picks the page with the same RandomHash and asks that page's table for
 * the index.
 */
package com.garnolor.dqc.io.hash;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.util.SerializationUtils;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.BufferInputStream;
import com.garnolor.dqc.io.stream.PositionAwareOutputStream;
import com.garnolor.dqc.io.stream.StorageOutputStream;

import java.io.IOException;
import java.io.InputStream;

public class MultiHashTable implements IHashTable, IProgresMonitorSupport {
    
    /**
     * Upper bound on how many page stores are filled per pass over the keys; with more pages than
     * this, build makes several passes.
     */
    private static final int SPLIT = 20;
    
    private final int pageSize;
    private final ITemporaryFileProvider tfp;
    private final IObjectStore keyStore;
    
    private final ProgressCounter progress = new ProgressCounter();
    
    /**
     * Longest key seen by addItem, handed to the single-table build when all keys fit in one page.
     */
    private int maxLength = 0;
    /**
     * Scratch buffer shared by putInt and putLong; putInt uses only its first four bytes.
     */
    private final byte[] wb = new byte[8];
    
    public MultiHashTable(int pageSize, ITemporaryFileProvider tfp) {
        this.pageSize = pageSize;
        this.tfp = tfp;
        keyStore = new ObjectStore<>(10_000, KeyValueEntry.SERIALIZER, tfp);
    }

    @Override
    public void addItem(byte[] b, int pos) throws IOException {
        if(b.length > maxLength) maxLength = b.length;
        keyStore.write(new KeyValueEntry(b, pos));
    }
    
    @Override
    public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
        progress.initProgressMonitoring(monitor, estimatedTotal);
    }
    
    @Override
    public long build(IRWStorage storage, long base) throws IOException {
        RandomHashFactory rhf = new RandomHashFactory();
        MPHashTable builder = new MPHashTable();
        
        long count = keyStore.size();
        progress.setMax(count);
        if(count / pageSize > Integer.MAX_VALUE) throw new IllegalStateException("unable to fit "+count+" in pages");
        int numPages = (int) (count / pageSize);
        // Fewer than two full pages of keys go into one table, marked by a page count of 1; with
        // pageSize 10_000 that is up to 19_999 keys, and zero keys also take this path.
        if(numPages <= 1) {
            putInt(storage, base, 1);
            long out = builder.build(keyStore, maxLength, storage, base + 4);
            keyStore.reset();
            progress.end();
            return out;
        } else {
            // Each entry is counted twice, once when routed to its page and once when its page is
            // built, so the maximum becomes 2*count.
            progress.addMax(count);
            // The floor division is rounded up by one page, so 25_000 keys with pageSize 10_000
            // give 3 pages.
            numPages++;
            putInt(storage, base, numPages);
            RandomHash rh = rhf.createRandomHash(numPages, 0, RandomHash.TYPE_MODPRIME);
            long[] pageOff = new long[numPages];
            // Page tables start after the header: 4 bytes of page count, 8 per page offset and 8
            // for the RandomHash offset.
            long off = base + 4 + 8*numPages + 8;
            
            // Example: 51 pages give 20 stores, filled in passes starting at pages 0, 20 and 40,
            // and the last pass builds only 11 of them.
            IObjectStore[] parts = new IObjectStore[Math.min(SPLIT, numPages)];
            int[] maxLengths = new int[parts.length];
            for(int i=0; i<parts.length; i++) parts[i] = new ObjectStore<>(1000, KeyValueEntry.SERIALIZER, tfp);

            IObjectStore source = keyStore, trash = null;
            // A spill store is needed only when one pass cannot cover every page; with 20 or fewer
            // pages trash stays null and every entry falls in range.
            if(parts.length < numPages) trash = new ObjectStore<>(1000, KeyValueEntry.SERIALIZER, tfp);
            
            // each pass distributes the entries of one group of pages, the rest is kept for the next pass
            for(int first=0; first < numPages; first += parts.length) {
                for(int i=0; i<maxLengths.length; i++) maxLengths[i] = 0;
                source.rewind();
                KeyValueEntry entry;
                while( (entry = (KeyValueEntry) source.read()) != null ) {
                    // The RandomHash yields a page in 0..numPages-1; subtracting first maps the
                    // current group onto store indexes, and pages past the group are spilled for a
                    // later pass.
                    int part = rh.compute(entry.key) - first;
                    if(part < parts.length) {
                        if(entry.key.length > maxLengths[part]) maxLengths[part] = entry.key.length; 
                        parts[part].write(entry);
                        progress.inc();
                    } else
                        trash.write(entry);
                }
                source.reset();
                // The spill store becomes the next pass's source and the drained source becomes
                // the next spill target, so after the first pass keyStore itself is reused for
                // spilling.
                IObjectStore swap = source; source = trash; trash = swap;
                for(int i=0; i<parts.length; i++) {
                    // The last group can be partial, so stores past numPages are skipped.
                    if(first + i >= numPages) continue;
                    pageOff[first + i] = off;
                    long c = parts[i].size();
                    // Each page table is written right after the previous one; the returned offset
                    // becomes the next page's start.
                    off = builder.build(parts[i], maxLengths[i], storage, off);
                    progress.inc(c);
                }
            }
            for(IObjectStore os : parts) os.close();
            // Depending on the number of passes, the extra spill store ends on either side of the
            // swap; whichever one is not keyStore is closed, and keyStore stays open until
            // dispose.
            if(source == keyStore)
                trash.close();
            else if(source != null)
                source.close();
            keyStore.reset();
            
            for(int i=0; i<pageOff.length; i++) putLong(storage, base + 4 + i*8, pageOff[i]);

            // This slot tells getHashFunction where the RandomHash starts.
            putLong(storage, base + 4 + numPages*8, off);
            
            PositionAwareOutputStream paos = new PositionAwareOutputStream(new StorageOutputStream(storage, off));
            rh.save(paos);
            base = off + paos.getPosition();
            paos.close();
            
            progress.end();
            
            // Rounds up to 8 bytes, e.g. 1003 becomes 1008.
            return (base + 7) & ~7; // align
        }
    }
    
    @Override
    public void dispose() throws IOException {
        keyStore.close();
    }
    
    private void putInt(IRWStorage storage, long pos, int val) throws IOException {
        SerializationUtils.serializeInt(val,  wb, 0);
        storage.write(pos, wb, 0, 4);
    }

    private void putLong(IRWStorage storage, long pos, long val) throws IOException {
        SerializationUtils.serializeLong(val,  wb, 0);
        storage.write(pos, wb, 0, 8);
    }
    
    /**
     * Reads the header from position 0 of the buffer: a page count of 1 or less means one table
     * right after the count, otherwise one table per stored offset plus the RandomHash at the
     * offset stored after them.
     */
    public static IHashTableFunction getHashFunction(IBuffer storage) throws IOException {
        int numPages = storage.getInt(0);
        if(numPages <= 1)
            return MPHashTable.getHashFunction(storage, 4);
        else {
            IHashTableFunction[] funcs = new IHashTableFunction[numPages];
            for(int i=0; i<funcs.length; i++)
                funcs[i] = MPHashTable.getHashFunction(storage, storage.getLong(4+8*i));
            InputStream is = new BufferInputStream(storage, storage.getLong(4+8*numPages));
            RandomHash rh = RandomHash.load(is);
            is.close();
            
            return new HashFunction(rh, funcs);
        }
    }
    
    private static class HashFunction implements IHashTableFunction {
        private final RandomHash rh;
        private final IHashTableFunction[] funcs;

        private HashFunction(RandomHash rh, IHashTableFunction[] funcs) {
            this.rh = rh;
            this.funcs = funcs;
        }

        @Override
        public boolean isMemoryMapped() {
            // Reports memory mapping only if every page function is mapped.
            for(IHashTableFunction htf : funcs) if(!htf.isMemoryMapped()) return false;
            return true;
        }

        @Override
        public IHashTableFunctionInstance createInstance() {
            IHashTableFunctionInstance[] insts = new IHashTableFunctionInstance[funcs.length];
            // Each call creates fresh instances from every page function.
            for(int i=0; i<insts.length; i++) insts[i] = funcs[i].createInstance();
            return new HashFunctionInstance(rh, insts);
        }
    }
    
    private static class HashFunctionInstance implements IHashTableFunctionInstance {
        private final RandomHash rh;
        private final IHashTableFunctionInstance[] funcs;

        private HashFunctionInstance(RandomHash rh, IHashTableFunctionInstance[] funcs) {
            this.rh = rh;
            this.funcs = funcs;
        }

        @Override
        public int getIndex(byte[] val) {
            // The same RandomHash that routed keys in build selects the page, and that page's
            // instance supplies the index.
            int page = rh.compute(val);
            return funcs[page].getIndex(val);
        }
    }
}
