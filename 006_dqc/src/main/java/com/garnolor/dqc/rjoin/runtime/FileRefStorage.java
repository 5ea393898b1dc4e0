/*
 * Keeps reference records in a folder: serialized records in a data file, a B-tree from each
 * record key to the record's position, a B-tree from pk to position, and a metadata file with the
 * RefStorageInfo whose format drives the serializer. A full builder clears all three files and
 * bulk-builds both indexes at finish. An incremental builder finds records by pk and updates the
 * indexes in place for inserts, updates and deletes. Builder finish writes the metadata last,
 * which lets the constructor load it when no info is given. Finders open the data file and key
 * index (not the pk index) through the process context's shared data, and each finder instance
 * returns records sorted by position for a set of keys.
 */
package com.garnolor.dqc.rjoin.runtime;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.ISharedDataCreator;
import com.garnolor.dqc.io.index.BTIndex;
import com.garnolor.dqc.io.index.IIndex;
import com.garnolor.dqc.io.storage.BufferedAppendStorage;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.storage.MbbStorage;
import com.garnolor.dqc.io.storage.RafStorage;
import com.garnolor.dqc.io.stream.OpenByteArrayInputStream;
import com.garnolor.dqc.io.stream.OpenByteArrayOutputStream;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.rjoin.RefStorageInfo;
import com.garnolor.dqc.tasks.identify.repository.file.IndexedBlockStorage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class FileRefStorage implements IRefStorage
{
    private static final String FN_PKI = "refstorage.pki";
    private static final String FN_INDEX = "refstorage.idx";
    private static final String FN_DATA = "refstorage.dat";
    private static final String FN_META = "refstorage.fmt";
    
    private final RefStorageInfo rsi;
    private final ISerializer<RefRecord> mrSerializer;
    private final File folder;
    private final IProcessContext pc;
    
    /**
     * A null rsi is read from the folder's metadata file, which exists only after some builder has
     * finished.
     */
    public FileRefStorage(File folder, RefStorageInfo rsi, IProcessContext pc) throws Exception
    {
        this.folder = folder;
        this.pc = pc;
        if (rsi == null)
            rsi = getInfo(folder);
        this.rsi = rsi;
        // Records are written and read with this format, so the saved metadata must match the data
        // already on disk.
        this.mrSerializer = new RefRecord.Serializer(rsi.getFormat());
    }
    
    @Override
    public IRefBuilder getBuilder(boolean incremental) throws IOException
    {
        if (incremental)
            return new TheIncrBuilder();
        return new TheBuilder();
    }
    
    @Override
    public IRefFinder getFinder() throws Exception
    {
        return new TheFinder();
    }
    
    /**
     * Nothing is held at this level; builders and finders own and close their files.
     */
    @Override
    public void dispose()
    {
    }
    
    public static RefStorageInfo getInfo(File folder) throws Exception
    {
        return RefStorageInfo.load(new FileInputStream(new File(folder, FN_META)));
    }
    
    // ---- BUILDERS ----
    
    private abstract class TheBuilderBase implements IRefBuilder
    {
        protected final IndexedBlockStorage data;
        protected final IIndex<String> pki;
        protected final IIndex<String> index;
        
        private TheBuilderBase() throws IOException
        {
            // Creates the folder on first build; the incremental builder reopens existing files as
            // they are.
            folder.mkdirs();
            IRWStorage ds = new BufferedAppendStorage(new RafStorage(new File(folder, FN_DATA)));
            this.data = new IndexedBlockStorage(64, false, ds);
            this.data.open();
            
            IRWStorage ps = new BufferedAppendStorage(new MbbStorage(new File(folder, FN_PKI)));
            this.pki = new BTIndex<String>(ps, 4096, 1000, Serialize.STRING);
            this.pki.open();
            
            IRWStorage is = new BufferedAppendStorage(new MbbStorage(new File(folder, FN_INDEX)));
            this.index = new BTIndex<String>(is, 4096, 1000, Serialize.STRING);
            this.index.open();
        }
        
        /**
         * The metadata is saved only after the files are closed, so its presence marks a completed
         * build.
         */
        @Override
        public void finish() throws Exception
        {
            pki.close();
            index.close();
            data.close();
            rsi.save(new FileOutputStream(new File(folder, FN_META)));
        }
        
        @Override
        public void dispose()
        {
            // Closes the files without saving metadata; an IOException is rethrown unchecked.
            try
            {
                data.close();
                pki.close();
                index.close();
            }
            catch (IOException e)
            {
                throw new RuntimeException(e);
            }
        }
    }
    
    private class TheBuilder extends TheBuilderBase
    {
        private final OpenByteArrayOutputStream baos = new OpenByteArrayOutputStream(1000);
        
        private final IIndex.IBuilder<String> bldPki;
        private final IIndex.IBuilder<String> bldIndex;
        
        private TheBuilder() throws IOException
        {
            super();
            // Clearing all three files makes a full build start empty; the index builders are
            // taken only after clearing.
            this.data.clear();
            this.pki.clear();
            this.index.clear();
            
            bldPki = pki.getIndexBuilder();
            bldIndex = index.getIndexBuilder();
        }
        
        @Override
        public void addRecord(RefRecord mr) throws IOException
        {
            // A full build starts empty, so there is nothing to delete.
            if (mr.isDelete())
                return;
            
            // serialize
            baos.reset();
            mrSerializer.serialize(mr, baos);
            // The append position is the record id stored in both indexes.
            long pos = data.append(baos.toByteArray());
            // add index
            for (String key : mr.getKeys())
                bldIndex.addItem(key, pos);
            String pk = mr.getPk();
            // A record with a null pk is left out of the pk index, so a later incremental record
            // with a null pk always finds -1 and is appended as new.
            if (pk != null)
                bldPki.addItem(pk, pos);
        }
        
        @Override
        public void finish() throws Exception
        {
            // Both indexes are built before super.finish closes them.
            bldPki.buildIndex(90, false);
            bldIndex.buildIndex(90, false);
            super.finish();
        }
    }
    
    private class TheIncrBuilder extends TheBuilderBase
    {
        private final OpenByteArrayOutputStream baos = new OpenByteArrayOutputStream(1000);
        
        private TheIncrBuilder() throws IOException
        {
            super();
        }
        
        @Override
        public void addRecord(RefRecord mr) throws IOException
        {
            String pk = mr.getPk();
            // -1 marks a pk that is absent or null.
            long pos = pk == null ? -1 : pki.find(pk);
            if (mr.isDelete())
            {
                // Deleting an unknown pk is a no-op.
                if (pos == -1)
                    return;
                // read old record
                byte[] od = data.read(pos);
                // The old record's keys are read back so that each of its key-index entries can be
                // removed.
                Set<String> oks = new HashSet<String>(Arrays.asList(mrSerializer.deserialize(new ByteArrayInputStream(od)).getKeys()));
                
                // delete from indexes
                for (String key : oks)
                    index.remove(key, pos);
                pki.remove(pk, pos);
                
                // delete old
                data.delete(pos);
                return;
            }
            
            // serialize
            baos.reset();
            mrSerializer.serialize(mr, baos);
            
            // insert
            if (pos == -1)
            {
                // new record
                
                // write
                pos = data.append(baos.toByteArray());
                // add indexes
                if (pk != null)
                    pki.insert(pk, pos);
                for (String key : mr.getKeys())
                    index.insert(key, pos);
            }
            else
            {
                // read old record
                byte[] nd = baos.toByteArray();
                byte[] od = data.read(pos);
                Set<String> oks = new HashSet<String>(Arrays.asList(mrSerializer.deserialize(new ByteArrayInputStream(od)).getKeys()));
                // write
                long npos = data.write(pos, nd);
                // When the record stays in place, shared keys are left untouched, new keys are
                // inserted and leftover old keys are removed; old {a,b} with new {b,c} inserts c
                // and removes a.
                if (npos == pos)
                {
                    // no move
                    // add keys that were not indexed yet
                    for (String key : mr.getKeys())
                        if (!oks.remove(key))
                            index.insert(key, npos);
                    // remove
                    for (String key : oks)
                        index.remove(key, pos);
                }
                else
                {
                    // moved
                    // add indexes
                    pki.insertUnique(pk, npos);
                    
                    // remove
                    for (String key : oks)
                        index.remove(key, pos);
                    // add
                    for (String key : mr.getKeys())
                        index.insert(key, npos);
                }
            }
        }
    }
    
    /**
     * The shared object behind a finder: the data file and key index opened on the folder,
     * returned from getData as itself.
     */
    private static class TheFinderObject implements ISharedDataCreator.ISharedDataCreatorObject
    {
        protected final IndexedBlockStorage data;
        protected final IIndex<String> index;
        
        protected TheFinderObject(File folder) throws IOException
        {
            IRWStorage ds = new MbbStorage(new File(folder, FN_DATA));
            this.data = new IndexedBlockStorage(64, false, ds);
            this.data.open();
            
            IRWStorage is = new MbbStorage(new File(folder, FN_INDEX));
            this.index = new BTIndex<String>(is, 4096, 1000, Serialize.STRING);
            this.index.open();
        }
        
        @Override
        public TheFinderObject getData()
        {
            return this;
        }
        
        /**
         * Called only through the shared-data creator's dispose.
         */
        protected void dispose() throws IOException
        {
            data.close();
            index.close();
        }
    }
    
    private class TheFinder implements IRefFinder
    {
        private final IDataHandle handle;
        
        private TheFinder() throws Exception
        {
            // The creator identifies its data by the folder and passes the folder as the FOLDER
            // parameter; createData opens a TheFinderObject and dispose closes it.
            handle = pc.getSharedData(new ISharedDataCreator()
            {
                @Override
                public Map getParameters()
                {
                    return Collections.singletonMap("FOLDER", folder);
                }
                
                @Override
                public Object getId()
                {
                    return folder;
                }
                
                @Override
                public void dispose(ISharedDataCreatorObject data) throws Exception
                {
                    ((TheFinderObject)data).dispose();
                }
                
                @Override
                public ISharedDataCreatorObject createData() throws Exception
                {
                    return new TheFinderObject(folder);
                }
            });
        }
        
        @Override
        public IRefFinderInstance createInstances() throws Exception
        {
            // The cast relies on createData always producing a TheFinderObject.
            final TheFinderObject fo = (TheFinderObject)handle.getData();
            return new IRefFinderInstance()
            {
                private final IndexedBlockStorage data = fo.data;
                private final IIndex<String> index = fo.index;
                
                @Override
                public RefRecord[] find(StorageKey[] keys, Collection<String> usedKeys) throws Exception
                {
                    // collect records
                    Set<Long> idxSet = new HashSet<Long>(keys.length << 1);
                    Collection<Long> recids = new ArrayList<Long>();
                    for (StorageKey rk : keys)
                    {
                        int lim = rk.getLimit();
                        String key = rk.getValue();
                        IIndex.ICursor<String> cur = index.openCursor(key);
                        // A negative limit takes every match and marks the key as used.
                        if (lim < 0)
                        {
                            while (cur.avail())
                            {
                                idxSet.add(cur.getRecid());
                                cur.next();
                            }
                            usedKeys.add(key);
                        }
                        else
                        {
                            recids.clear();
                            // Reads at most lim positions. For lim 3, two matches are kept and the
                            // key is marked used, while three or more matches add nothing. With
                            // lim 0, no key is ever used.
                            while (cur.avail() && recids.size() < lim)
                            {
                                recids.add(cur.getRecid());
                                cur.next();
                            }
                            if (recids.size() < lim)
                            {
                                idxSet.addAll(recids);
                                usedKeys.add(key);
                            }
                        }
                    }
                    
                    // sort recids
                    Long[] arr = idxSet.toArray(new Long[idxSet.size()]);
                    // Sorting makes reads follow file order and gives results in position order.
                    Arrays.sort(arr);
                    
                    // allocate result
                    RefRecord[] out = new RefRecord[arr.length];
                    // One stream is reused for every record by swapping its byte array.
                    OpenByteArrayInputStream bais = new OpenByteArrayInputStream();
                    for (int i = 0; i < arr.length; i++)
                    {
                        byte[] buf = data.read(arr[i]);
                        bais.setInternalByteArray(buf);
                        out[i] = mrSerializer.deserialize(bais);
                    }
                    
                    return out;
                }
                
                @Override
                public void dispose() throws Exception
                {
                    // NOTE: do nothing - we cannot close fo (other instances may have references)
                }
            };
        }
        
        @Override
        public void dispose() throws Exception
        {
            // Releases this finder's handle; its instances close nothing themselves.
            handle.dispose();
        }
    }
}
