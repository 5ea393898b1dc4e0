/*
 * Loads reference data for address matching from a configured folder and serves it through
 * key-based lookups. The constructor builds the component factory, then start opens, in order, a
 * cached value-to-key lookup per dictionary component, a proposal searcher keyed by the primary
 * key component, and one index per supporting vector. Callers translate values to integer keys
 * with getKey, find address ids for a vector's key tuple with getAddressProposalKeys or
 * getAddressProposalCount, and turn ids into proposals with getAddressProposals. The maps are
 * filled only during construction.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.etalon;

import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.addresses.commons.model.ProposalFormat;
import com.garnolor.dqc.addresses.commons.model.SupportingVectorDefinition;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentReference;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.model.etalon.EtalonMetadata;
import com.garnolor.dqc.addresses.commons.model.etalon.MultiIndex;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.model.etalon.TheAddressComponentFactory;
import com.garnolor.dqc.addresses.commons.model.etalon.VectorIndexLookup;
import com.garnolor.dqc.addresses.commons.runtime.components.IAddressComponentFactory;
import com.garnolor.dqc.addresses.commons.util.ComponentHelper;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.DictionaryLookupGeneratorInstance;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;
import com.garnolor.dqc.tasks.common.abp.lookups.TableLookup;
import com.garnolor.dqc.tasks.common.data.table.TableRecord;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Oeutils address etalon runtime.
 *
 */
public class AddressEtalonRuntime implements IAddressEtalonRuntime {
    /**
     * Capacity given to every KeyObjectCache created here, both the value-to-key caches and the
     * key-to-value caches of proposal components.
     */
    private static final int CACHE_SIZE = 900;

    /**
     * Reads the values of one dictionary component back from integer keys. It is an inner class
     * because start reads the outer cfg and getDictionaryFile, so instances can only be made once
     * cfg is set.
     */
    public class ProposalComponentRuntime {
        private final IAddressComponentRuntime component;
        private TableLookup lookup;
        private final String fileName;
        private KeyObjectCache cache;


        public ProposalComponentRuntime(File folder, IAddressComponentRuntime component, IProcessContext ctx) {
            // Fails construction unless the component is a dictionary component, since both the
            // file name and the dictionary file come from that configuration.
            AssertUtil.assertTrue(component.getConfig() instanceof DictionaryEntityComponent, "CODE: cannot propose non dictionary component");
            this.component = component;
            this.fileName = ((DictionaryEntityComponent) component.getConfig()).doGetFileName();
            // start opens the dictionary file now, so an unreadable file fails construction with a
            // RuntimeException.
            start(ctx);
        }

        public String getValue(int id) {
            if(id < 0) {
                return null;
            }
            return (String) cache.getValue(new Integer(id));
        }

        public IAddressComponentRuntime getComponent() {
            return this.component;
        }

        private void start(IProcessContext context) {
            try {
                // The folder is resolved again from cfg through the context file system, not taken
                // from the constructor's folder argument.
                final File file = getDictionaryFile(context.getFileSystem().getFile(cfg.getFolder()), (DictionaryEntityComponent) component.getConfig());
                final int rvBits = DictionaryLookupGeneratorInstance.getRvBits(file, DictionaryLookupGeneratorInstance.MV_REAL_RATIO);
                // rvMask keeps the low rvBits bits; with rvBits 3 it is 7.
                final int rvMask = (1 << rvBits) - 1;

                this.lookup = LookupFactory.createTableLookup(file, context);
                cache = new KeyObjectCache(AddressEtalonRuntime.CACHE_SIZE, new KeyObjectCache.IObjectCreator() {
                    public Object createInstance(Object key) {
                        try {
                            // A key packs a record group and a position: with rvBits 3, key 21
                            // reads group 21 >> 3 = 2 and record 21 & 7 = 5 within it, then
                            // returns field 0 of that record.
                            int k = ((Integer) key).intValue();
                            int mvk = k >> rvBits;
                            final TableRecord[] records = lookup.getRecords(mvk, null);
                            // A missing group yields null, which the cache stores and returns like
                            // any other value.
                            if (records == null) {
                                return null;
                            }
                            int rvk = k & rvMask;
                            return records[rvk].getRecord().internalGet(0);
                        } catch (IOException e) {
                            // IObjectCreator cannot throw checked exceptions, so the IOException
                            // is wrapped.
                            throw new WrappingRuntimeException(e);
                        }
                    }
                });
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        public boolean isAvailable() {
            return (fileName != null);
        }


    }

    private final ReferenceDataDefinition cfg;
    private final TheAddressComponentFactory factory;
    /**
     * Supporting vector indexes keyed by their input component ids joined with '_'. Two vectors
     * with the same components share one key, and the later one replaces the earlier.
     */
    private final Map<String, VectorIndexLookup> componentTuple2IndexedSetMap = new HashMap<String, VectorIndexLookup>();
    /**
     * The same index objects keyed by supporting vector name; the public lookups use this map.
     */
    private final Map<String, VectorIndexLookup> vector2IndexedSetMap = new HashMap<String, VectorIndexLookup>();
    /**
     * Union positions from ComponentHelper, keyed by supporting vector name, used to order key
     * tuples before an index lookup.
     */
    private final Map componentTuple2UnionPositions = new HashMap();
    /**
     * Maps a DictionaryEntityComponent config to a KeyObjectCache from value string to integer
     * key.
     */
    private final Map component2LookupMap = new HashMap();
    private EntityComponentUsage[] components;
    /**
     * Built on the first call of getInputAddressComponents and reused afterwards.
     */
    private EntityComponentReference[] inputCachedComponents = null;
    private EtalonMetadata metadata;
    private DictionaryEntityComponent idComponent;
    private ProposalSearcherRuntime proposalSearcher;
    /**
     * Ids of all components that are inputs of at least one supporting vector.
     */
    private Set vectorComponents;

    public AddressEtalonRuntime(EntityComponentUsage[] components, EtalonMetadata metadata, IProcessContext ctx) {
        this.cfg = metadata.getReferenceData();
        this.metadata = metadata;
        this.factory = new TheAddressComponentFactory(cfg, components, ctx);
        this.components = components;
        // The primary key component's config is cast to DictionaryEntityComponent so that
        // getAddressProposal can translate an id string with getKey.
        this.idComponent = (DictionaryEntityComponent) factory.getComponentById(cfg.getPrimaryKeyComponentId()).getConfig();
        vectorComponents = hashVectorComponents(cfg.getSupportingVectors());
        // Runs last because the start steps use cfg, factory and metadata, which are set above.
        start(ctx);
    }

    private Set hashVectorComponents(SupportingVectorDefinition[] vectors) {
        Set set = new HashSet();
        for (int i = 0; i < vectors.length; i++) {
            SupportingVectorDefinition svd = vectors[i];
            EntityComponentReference[] comps = svd.getInComponents();
            for (int j = 0; j < comps.length; j++) {
                set.add(comps[j].getId());
            }
        }
        return set;
    }

    public IAddressComponentFactory getAddressComponentFactory() {
        return factory;
    }

    /* IMPLEMENTATION OF THE INTERFACE */
    public int getAddressProposalCount(String suppVector, int[] attrs) {
        // suppVector must name a configured supporting vector, since only those have entries in
        // vector2IndexedSetMap and componentTuple2UnionPositions.
        VectorIndexLookup indexLookup = this.vector2IndexedSetMap.get(suppVector);
        int[][] unionPositions = (int[][]) componentTuple2UnionPositions.get(suppVector);
        // attrs goes to ComponentHelper.orderComponents with the vector's union positions and is
        // then used as the lookup key, so any reordering the helper does also shows in the
        // caller's array.
        ComponentHelper.orderComponents(attrs, unionPositions);
        return indexLookup.getCount(attrs);
    }

    public int[][] getAddressProposalKeys(String suppVector, int[] attrs) {
        VectorIndexLookup indexLookup = this.vector2IndexedSetMap.get(suppVector);
        int[][] unionPositions = (int[][]) componentTuple2UnionPositions.get(suppVector);
        ComponentHelper.orderComponents(attrs, unionPositions);
        int[][] entries = indexLookup.getIndexedValues(attrs);
        // A tuple with no entries gives an empty array instead of null, so callers can loop
        // without a check.
        if (entries != null) {
            return entries;
        }
        return new int[0][];
    }

    public AddressProposal[] getAddressProposals(String suppVector, int[] attrs) {
        int[][] entries = getAddressProposalKeys(suppVector, attrs);
        Set idSet = new HashSet();
        List proposalList = new ArrayList();

        // Column 0 of each entry is the address id. idSet skips repeats, so ids 7, 3, 7 yield
        // proposals for 7 then 3, and ids the searcher cannot resolve are dropped.
        for (int i = 0; i < entries.length; i++) {
            if (idSet.add(new Integer(entries[i][0]))) {
                AddressProposal proposal = proposalSearcher.getProposal(entries[i][0]);
                if (proposal != null) {
                    proposal.setSupportingVectorName(suppVector);
                    proposalList.add(proposal);
                }
            }
        }

        return (AddressProposal[]) proposalList.toArray(new AddressProposal[proposalList.size()]);
    }

    public int getKey(DictionaryEntityComponent component, String value) {
        // Only dictionary components registered by startStringLookups have a cache here.
        KeyObjectCache lookup = (KeyObjectCache) component2LookupMap.get(component);
        // The value goes through StringUtil.trimToNull before the cache lookup; on a miss the
        // cache asks the string lookup for the key and keeps it.
        return ((Integer) lookup.getValue(StringUtil.trimToNull(value))).intValue();
    }

    private VectorIndexLookup getIndexLookup(DictionaryEntityComponent[] addressComponents) {
        return componentTuple2IndexedSetMap.get(createIndexKey(addressComponents, addressComponents.length));
    }

    private String createIndexKey(EntityComponent[] components, int len) {
        AssertUtil.assertNotNull(components, "CODE: tried to get index for null components array in UA address etalon");
        AssertUtil.assertTrue(components.length > 0, "CODE: tried to get index for empty components array in UA address etalon");
        // Joins the ids of the first len components with '_', so city and street give
        // "city_street"; the asserts reject a null or empty array first.
        StringBuffer key = new StringBuffer(components[0].getId());
        for (int i = 1; i < len; i++) {
            key.append("_").append(components[i].getId());
        }
        return key.toString();
    }

    public AddressProposal getAddressProposal(String id) {
        // Takes two steps: the id string becomes an integer key through the primary key
        // component's cache, then the proposal searcher builds the proposal for that key.
        int addressId = getKey(idComponent, id);
        return proposalSearcher.getProposal(addressId);
    }

    public EntityComponentReference[] getInputAddressComponents() {
        // Keeps the order of components and drops those that no supporting vector uses as an
        // input.
        if (inputCachedComponents == null) {
            List l = new ArrayList();
            for (int i = 0; i < components.length; i++) {
                if (isComponentUsedInVectors(components[i].getId())) {
                    l.add(new EntityComponentReference(components[i].getId()));
                }
            }
            inputCachedComponents = (EntityComponentReference[]) l.toArray(new EntityComponentReference[l.size()]);
        }
        return inputCachedComponents;
    }

    private boolean isComponentUsedInVectors(String id) {
        return vectorComponents.contains(id);
    }

    /* HELPING METHODS */
    private void start(IProcessContext context) {
        // Any failure in the three steps is rethrown as a RuntimeException, so the constructor
        // does not complete with partly loaded data.
        try {
            context.getLogger().debug("Starting reference data for " + cfg.getFolder() + " ...");
            File folder = context.getFileSystem().getFile(cfg.getFolder());
            startStringLookups(folder, context);
            startProposalSearcher(folder, context);
            startIndexedSetLookups(folder, context);
            context.getLogger().debug("Reference data started (" + cfg.getFolder() + ").");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }


    }

    private void startProposalSearcher(File folder, IProcessContext context) throws Exception {
        MultiIndex pkIndex = getProposalIndex();
        // The searcher gets runtimes for every proposal output component and, as its id runtime,
        // element 0 of the input runtimes. That element is the primary key component because
        // getProposalIndex gives the index exactly one input.
        this.proposalSearcher = new ProposalSearcherRuntime(folder,
                pkIndex,
                createProposalRuntimes(folder, pkIndex.getOutput(), context),
                createProposalRuntimes(folder, pkIndex.getInput(), context)[0], metadata, context);
    }

    private ProposalComponentRuntime[] createProposalRuntimes(File folder, EntityComponent[] comps, IProcessContext ctx) {
        ProposalComponentRuntime[] ary = new ProposalComponentRuntime[comps.length];
        for (int i = 0; i < ary.length; i++) {
            ary[i] = new ProposalComponentRuntime(folder, this.factory.getComponentById(comps[i].getId()), ctx);
        }
        return ary;
    }

    private MultiIndex getProposalIndex() {
        // The proposal index maps the primary key component to the components listed in the
        // configured proposal format.
        ProposalFormat fmt = cfg.doGetProposalFormat();
        EntityComponent[] aryComp = fmt.getComponents();
        String[] ary = new String[aryComp.length];
        for (int i = 0; i < aryComp.length; i++) {
            ary[i] = aryComp[i].getId();
        }
        return createIndex("pk_proposal", new String[]{cfg.getPrimaryKeyComponentId()}, ary);
    }

    private MultiIndex createIndex(String name, String[] inComps, String[] outComps) {
        EntityComponent[] ins = new EntityComponent[inComps.length];
        EntityComponent[] outs = new EntityComponent[outComps.length];
        for (int i = 0; i < ins.length; i++) {
            ins[i] = factory.getComponentById(inComps[i]).getConfig();
        }
        for (int i = 0; i < outs.length; i++) {
            outs[i] = factory.getComponentById(outComps[i]).getConfig();
        }
        return new MultiIndex(name, ins, outs);
    }

    private void startStringLookups(File folder, IProcessContext context) throws Exception {
        IAddressComponentRuntime[] ary = factory.getComponents(DictionaryEntityComponent.class);
        for (int i = 0; i < ary.length; i++) {
            final DictionaryEntityComponent dac = (DictionaryEntityComponent) ary[i].getConfig();
            // Builds one string lookup per dictionary component and wraps it in a cache, so
            // repeated values are not looked up again.
            final StringLookup sl = LookupFactory.createStringLookup(getDictionaryFile(folder, dac), context);
            KeyObjectCache cache = new KeyObjectCache(CACHE_SIZE, new KeyObjectCache.IObjectCreator() {
                public Object createInstance(Object key) {
                    return new Integer(sl.getCorrespondingValue((String) key));
                }
            });
            component2LookupMap.put(dac, cache);
        }
    }

    private File getDictionaryFile(File folder, DictionaryEntityComponent component) {
        // Absolute file names are used as they are; relative ones such as "streets.dic" resolve
        // against folder.
        File f = new File(component.doGetFileName());
        if (f.isAbsolute()) {
            return f;
        }
        return new File(folder, component.doGetFileName());
    }

    private void startIndexedSetLookups(File folder, IProcessContext context) throws Exception {
        SupportingVectorDefinition[] svds = cfg.getSupportingVectors();
        for (int i = 0; i < svds.length; i++) {
            EntityComponentReference[] inIds = svds[i].getInComponents();
            DictionaryEntityComponent[] inAttrs = new DictionaryEntityComponent[inIds.length];
            for (int j = 0; j < inAttrs.length; j++) {
                // Every supporting vector input must be a dictionary component, or this cast
                // throws.
                inAttrs[j] = (DictionaryEntityComponent) factory.getComponentById(inIds[j].getId()).getConfig();
            }

            String key = createIndexKey(inAttrs, inAttrs.length);
            // Each vector index takes the vector's components as input and has the primary key
            // component as its single output.
            MultiIndex index = new MultiIndex(svds[i].getName(), inAttrs, new EntityComponent[]{factory.getComponentById(cfg.getPrimaryKeyComponentId()).getConfig()});
            // The index file is named after the vector, with an .idx extension.
            File f = AddressFileUtils.getFile(folder, svds[i].getName() + ".idx", "cifIndex,cif", true);
            VectorIndexLookup lookup = new VectorIndexLookup(index.getInput().length, index.getOutput().length, f, context);

            componentTuple2IndexedSetMap.put(key, lookup);
            vector2IndexedSetMap.put(svds[i].getName(), lookup);
            componentTuple2UnionPositions.put(svds[i].getName(), ComponentHelper.calculateUnionPositionsPerComponent(inAttrs));
        }
    }

    public ReferenceDataDefinition getConfig() {
        return this.cfg;
    }

    public EntityComponentUsage[] getComponents() {
        return components;
    }

    public ProposalSearcherRuntime getProposalSearcher() {
        return proposalSearcher;
    }
}
