/*
 * Opens a fixed set of index lookups over index files kept in one folder. The constructor resolves
 * the folder through the process context's file system. It then builds four vector lookups, two of
 * them prefix-keyed, and four plain ID lookups from IndexRegistry entries, each held in a public
 * final field. Every lookup finds its file the same way: the entry's friendlyName plus ".idx"
 * under the folder, with the same "cifIndex,cif" argument.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.etalon.IIndexLookup;
import com.garnolor.dqc.addresses.commons.model.etalon.IVectorIndexLookup;
import com.garnolor.dqc.addresses.commons.model.etalon.Index;
import com.garnolor.dqc.addresses.commons.model.etalon.IndexLookupAdapter;
import com.garnolor.dqc.addresses.commons.model.etalon.PrefixIndex;
import com.garnolor.dqc.addresses.commons.model.etalon.PrefixVectorIndexLookup;
import com.garnolor.dqc.addresses.commons.model.etalon.VectorIndexLookup;
import com.garnolor.dqc.commons.runtime.RuntimeProperties;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.PathException;

import java.io.File;

public class ExactIndexLookupSet {
    /**
     * Read once when the class loads from the runtime property uiradr.prehash, with 100000 as the
     * default given to getIntProperty.
     */
    public static final int DEFAULT_PREHASH = RuntimeProperties.getIntProperty("uiradr.prehash", 100000);

    public final IVectorIndexLookup LRN_ZIP_COBCE__OBEC_ADDR;
    public final IVectorIndexLookup SN_ZIP_OBEC_ULICE_ADDR;
    public final IVectorIndexLookup LRN_ZIP_OBEC_ULICE_ADDR;
    public final IVectorIndexLookup LRN_SN_ZIP__ULICE_COBCE_ADDR;

    public final IIndexLookup ADDR_REAL_ADDRESS_ENTITY;
    public final IIndexLookup AID_SID;
    public final IIndexLookup AID_MID;
    public final IIndexLookup AID_CID;

    private final File folder;
    private final IProcessContext ctx;

    public ExactIndexLookupSet(String folder, IProcessContext ctx)
    {
        // A PathException from resolving the folder is rethrown wrapped in the unchecked
        // WrappingRuntimeException, so construction fails before any lookup is built.
        try {
            this.folder = ctx.getFileSystem().getFile(folder);
        } catch (PathException e) {
            throw new WrappingRuntimeException(e);
        }
        // folder and ctx must both be assigned before the create calls below, because every helper
        // reads them.
        this.ctx = ctx;

        LRN_ZIP_COBCE__OBEC_ADDR = createPrefixVectorLookup(IndexRegistry.LRN_ZIP_COBCE__OBEC);
        SN_ZIP_OBEC_ULICE_ADDR = createVectorLookup(IndexRegistry.SN_ZIP_OBEC_ULICE);
        LRN_ZIP_OBEC_ULICE_ADDR = createVectorLookup(IndexRegistry.LRN_ZIP_OBEC_ULICE);
        LRN_SN_ZIP__ULICE_COBCE_ADDR = createPrefixVectorLookup(IndexRegistry.LRN_SN_ZIP__ULICE_COBCE);

        ADDR_REAL_ADDRESS_ENTITY = createIndexLookup(IndexRegistry.ADDR_REAL_ADDRESS_ENTITY, DEFAULT_PREHASH);
        AID_SID = createIndexLookup(IndexRegistry.AID_SID, DEFAULT_PREHASH);
        AID_MID = createIndexLookup(IndexRegistry.AID_MID, DEFAULT_PREHASH);
        AID_CID = createIndexLookup(IndexRegistry.AID_CID, DEFAULT_PREHASH);
    }

    /**
     * Prefix-keyed registry entries get a PrefixVectorIndexLookup; both address vector fields
     * built through here use it.
     */
    private PrefixVectorIndexLookup createPrefixVectorLookup(PrefixIndex index)
    {
        File indexFile = AddressFileUtils.getFile(folder, index.friendlyName + ".idx", "cifIndex,cif", true);
        return new PrefixVectorIndexLookup(index, indexFile, ctx);
    }

    private VectorIndexLookup createVectorLookup(Index index)
    {
        File indexFile = AddressFileUtils.getFile(folder, index.friendlyName + ".idx", "cifIndex,cif", true);
        // Only the plain vector lookups check the found file for null before it reaches the lookup
        // constructor.
        AssertUtil.assertNotNull(indexFile, "Index file must be available or checked");
        return new VectorIndexLookup(index, indexFile, ctx);
    }

    private IIndexLookup createIndexLookup(Index index, int fastLookupSize)
    {
        File indexFile = AddressFileUtils.getFile(folder, index.friendlyName + ".idx", "cifIndex,cif", true);
        return new IndexLookupAdapter(index, indexFile, ctx);
    }


}
