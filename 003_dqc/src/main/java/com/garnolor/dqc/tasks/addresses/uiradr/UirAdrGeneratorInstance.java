/*
 * Runs address reference data generation as one step. The constructor picks UIR_ADR or RUIAN
 * variants of the lookup builders, the join generator and the union lookup builder, then calls
 * init. init prepares the destination folder and opens the replacement databases. run executes the
 * stages in a fixed order, ending with the union lookups and the indexed sets. A disposable
 * handler registered on the process context closes the replacement databases. The replacement map
 * and the lookup registry are shared by the stages, and the builders also share one
 * LookupBuildingContext.
 */
package com.garnolor.dqc.tasks.addresses.uiradr;

import com.garnolor.dqc.addresses.commons.AddressModeType;
import com.garnolor.dqc.addresses.commons.io.AddressFileUtils;
import com.garnolor.dqc.addresses.commons.model.ProposalEngine;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.addresses.commons.model.uiradr.UirAdrComponents;
import com.garnolor.dqc.addresses.commons.runtime.build.IndexedSetBuilder;
import com.garnolor.dqc.addresses.commons.runtime.build.LookupRegistry;
import com.garnolor.dqc.addresses.commons.runtime.components.IAddressComponentFactory;
import com.garnolor.dqc.addresses.v1.internal.uiradr.GenerateJoin;
import com.garnolor.dqc.addresses.v1.internal.uiradr.RuianGenerateJoin;
import com.garnolor.dqc.addresses.v1.internal.uiradr.VectorBasedCompositeAttributesGenerator;
import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.monitoring.ProgressCounter;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.monitoring.CounterGroup;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.addresses.core.UirAdrAddressVerifierFactory;
import com.garnolor.dqc.tasks.addresses.model.UirAddrMetadataHelper;
import com.garnolor.dqc.tasks.clean.oldutil.ReplacementDatabase;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UirAdrGeneratorInstance extends ComplexStepBase
{
    private final String sourceFolder;
    private final String destFolder;
    private final String workFolder;
    private final Replacement[] replacementConfigs;
    /**
     * Keyed by address component attribute id and filled in init, so a null value in run means
     * init never ran.
     */
    private Map<Integer, ReplacementDatabase> replacements = null;
    private final BuildLookups buildLookups;
    private final BuildLookups2 buildLookups2;
    private final GenerateJoin generateJoin;
    private final VectorBasedCompositeAttributesGenerator generateCompositeAttributes;
    private final BuildLookupsUnion buildLookupsUnion;
    private final IndexedSetBuilder indexedSetBuilder;
    private final LookupRegistry lookupRegistry;
    private final IProcessContext context;
    /**
     * Progress counters shared with the composite attributes generator.
     */
    private final MonitoringInfo monitoring;

    public UirAdrGeneratorInstance(UirAdrGenerator cfg, IAlgorithmContext algContext) throws Exception
    {
        context = algContext.getProcessContext();
        monitoring = new MonitoringInfo(algContext.getMonitoringSupport());

        sourceFolder = cfg.getSourceFolder();
        destFolder = cfg.getDestFolder();
        workFolder = cfg.getWorkFolder();

        IAddressComponentFactory addressComponentFactory = createUirAdrComponentFactory(context);
        // Must be created before createLookupBuildersUnion runs, because that method passes the
        // registry to the union builder.
        lookupRegistry = new LookupRegistry(destFolder, context);

        String encoding = getEncoding(cfg);
        buildLookups = createLookupBuilders(cfg, encoding);
        buildLookups2 = createLookupBuilders2(cfg, encoding);
        generateJoin = createJoiner(cfg, encoding);
        // Gets the mode directly, while the other stages get it through the builder class chosen
        // for it.
        generateCompositeAttributes = new VectorBasedCompositeAttributesGenerator(cfg.getMode(), context, monitoring);
        generateCompositeAttributes.setGenerateExactIndicesFlag(cfg.isGenerateExactIndices());

        // Uses the same supporting vector definitions that createUirAdrComponentFactory sets on
        // the dictionary.
        indexedSetBuilder = new IndexedSetBuilder(destFolder, workFolder, addressComponentFactory,
            ProposalEngine.getSupportingVectorDefinitions(), cfg.getMode(), context);
        buildLookupsUnion = createLookupBuildersUnion(cfg, encoding);

        // Additional config
        replacementConfigs = cfg.getReplacements();
        // Init
        init(context);
        // Registered after init, so stop finds the replacement map filled and closes every opened
        // database when the context is disposed.
        context.addDisposableHandler(new IDisposableHandler()
        {
            public void dispose() throws Exception
            {
                stop(context);
            }
        });
    }

    /**
     * Example: with no configured encoding, UIR_ADR gives windows-1250 and RUIAN gives UTF-8; a
     * configured value takes precedence in every mode.
     */
    private String getEncoding(UirAdrGenerator cfg)
    {
        String encoding = cfg.getUirAdrEncoding();
        if (encoding != null) {
            return encoding;
        } else {
            if (cfg.getMode() == AddressModeType.UIR_ADR) {
                return "windows-1250";
            } else {
                return "UTF-8";
            }
        }
    }

    /**
     * This factory and the next three follow the same pattern: UIR_ADR gets the base class, RUIAN
     * the Ruian subclass, and any other mode throws IllegalStateException.
     */
    private BuildLookupsUnion createLookupBuildersUnion(UirAdrGenerator cfg, String encoding)
    {
        if (cfg.getMode() == AddressModeType.UIR_ADR) {
            return new BuildLookupsUnion(encoding, cfg.isActiveAddressesOnly(), lookupRegistry);
        } else if (cfg.getMode() == AddressModeType.RUIAN) {
            return new RuianBuildLookupsUnion(encoding, cfg.isActiveAddressesOnly(), lookupRegistry);
        } else {
            throw new IllegalStateException("Unknown type: " + cfg.getMode().toString());
        }
    }

    private BuildLookups createLookupBuilders(UirAdrGenerator cfg, String encoding)
    {
        if (cfg.getMode() == AddressModeType.UIR_ADR) {
            return new BuildLookups(encoding, cfg.isActiveAddressesOnly());
        } else if (cfg.getMode() == AddressModeType.RUIAN) {
            return new RuianBuildLookups(encoding, cfg.isActiveAddressesOnly());
        } else {
            throw new IllegalStateException("Unknown type: " + cfg.getMode().toString());
        }
    }

    private BuildLookups2 createLookupBuilders2(UirAdrGenerator cfg, String encoding)
    {
        if (cfg.getMode() == AddressModeType.UIR_ADR) {
            return new BuildLookups2(encoding, cfg.isActiveAddressesOnly());
        } else if (cfg.getMode() == AddressModeType.RUIAN) {
            return new RuianBuildLookups2(encoding, cfg.isActiveAddressesOnly());
        } else {
            throw new IllegalStateException("Unknown type: " + cfg.getMode().toString());
        }
    }

    private GenerateJoin createJoiner(UirAdrGenerator cfg, String encoding)
    {
        if (cfg.getMode() == AddressModeType.UIR_ADR) {
            return new GenerateJoin(encoding, cfg.isActiveAddressesOnly());
        } else if (cfg.getMode() == AddressModeType.RUIAN) {
            return new RuianGenerateJoin(encoding, cfg.isActiveAddressesOnly());
        } else {
            throw new IllegalStateException("Unknown type: " + cfg.getMode().toString());
        }
    }

    private IAddressComponentFactory createUirAdrComponentFactory(IProcessContext ctx)
    {
        // The dictionary is built on the destination folder and wrapped in a
        // LazyAddressComponentFactory.
        ReferenceDataDefinition etalon = UirAdrComponents.createDefaultDictionary(destFolder);
        etalon.setSupportingVectors(ProposalEngine.getSupportingVectorDefinitions());
        return new LazyAddressComponentFactory(etalon, ctx);
    }

    private void init(IProcessContext context) throws Exception
    {
        ILogger logger = context.getLogger();
        generateCompositeAttributes.setLogger(logger.createSubLogger("composite attributes"));
        IFileSystem fs = context.getFileSystem();
        File srcF = fs.getFile(sourceFolder);
        File dstF = fs.getFile(destFolder);
        // The work folder is resolved through AddressFileUtils, while the source and destination
        // folders come straight from the file system.
        File wrkF = AddressFileUtils.getWorkFolder(fs, workFolder);

        // A missing destination is created together with its parents, and an existing one is
        // cleared of earlier output so old files do not mix with new ones.
        if (!dstF.exists()) {
            boolean res = dstF.mkdirs();
            if (!res) {
                throw new IOException("Cannot create destination folder " + dstF.getAbsolutePath());
            }
        } else {
            clearDirectory(dstF);
        }

        // A null replacement config gives an empty map, and then this loop and the one in stop do
        // nothing.
        replacements = hashReplacements(replacementConfigs, context);
        // Open these replacement databases
        Iterator<ReplacementDatabase> it = replacements.values().iterator();
        while (it.hasNext()) {
            ReplacementDatabase db = it.next();
            db.open(context);
        }

        // One context carries the folders and the replacement map to every builder, while the
        // composite attributes generator gets the folders directly.
        LookupBuildingContext buildContext = new LookupBuildingContext(context, srcF, wrkF, dstF, replacements);
        buildLookups.init(buildContext);
        buildLookups2.init(buildContext);
        generateJoin.init(buildContext);
        generateCompositeAttributes.init(srcF, wrkF, dstF);
        buildLookupsUnion.init(buildContext);

        // Written after clearDirectory has run, so this signature file is not deleted along with
        // the old output.
        UirAddrMetadataHelper.makeSignature(new File(dstF, "version.metadata.xml"));
    }

    private void clearDirectory(File folder) throws IOException
    {
        String[] names = folder.list(new FilenameFilter()
        {
            public boolean accept(File dir, String name)
            {
                // Matches names ending in lkp (for example x.lkp), .cif or .cifIndex, and the name
                // version.metadata.xml; other files in the folder are left alone.
                return (name.endsWith("lkp") || name.endsWith(".cif") || name.endsWith(".cifIndex") || name.equals(
                    "version.metadata.xml"));
            }
        });

        for (int i = 0; i < names.length; i++) {
            File f = new File(folder, names[i]);
            boolean res = f.delete();
            // A file that cannot be deleted stops construction with an IOException.
            if (!res) {
                throw new IOException("Cannot delete file " + f.getAbsolutePath());
            }
        }
    }

    private void stop(IProcessContext context) throws Exception
    {
        // Close replacement databases
        Iterator<ReplacementDatabase> it = replacements.values().iterator();
        while (it.hasNext()) {
            ReplacementDatabase db = it.next();
            db.close();
        }
    }

    public void run() throws Exception
    {
        // Guards against calling run without init, although the constructor calls init
        // unconditionally.
        AssertUtil.assertNotNull(replacements, "CODE: have you started the UirAdrGenerator instance?");

        // Order of stages: setupLookups follows the lookup, join and composite stages, the union
        // builder runs after it, and setupUnionLookups runs before the indexed sets are built.
        buildLookups.run(context);
        buildLookups2.run(context);
        generateJoin.run(context);
        generateCompositeAttributes.run(context);
        lookupRegistry.setupLookups(context);
        buildLookupsUnion.run(context);
        lookupRegistry.setupUnionLookups(context);
        indexedSetBuilder.run();
    }

    /*
     * Convert the replacement definition into something more easily accessible for us
     */
    private Map<Integer, ReplacementDatabase> hashReplacements(Replacement[] reps, IProcessContext ctx) throws Exception
    {
        Map<Integer, ReplacementDatabase> out = new HashMap<Integer, ReplacementDatabase>();
        if (reps == null) {
            return out;
        }
        // If two entries name the same component, the later database replaces the earlier one in
        // the map, and the earlier one is then never opened or closed.
        for (int i = 0; i < reps.length; i++) {
            Replacement rep = reps[i];
            int attId = getAttrId(rep.getAddressComponent());
            out.put(Integer.valueOf(attId), createReplacementDatabase(rep, ctx));
        }
        return out;
    }

    private ReplacementDatabase createReplacementDatabase(Replacement repl, IProcessContext ctx) throws Exception
    {
        IFileSystem fs = ctx.getFileSystem();
        String ff = repl.getFullReplacements();
        String pf = repl.getPartialReplacements();
        // Either path may be absent from the config; a null path becomes a null File instead of
        // being resolved.
        return new ReplacementDatabase(ff == null ? null : fs.getFile(ff), pf == null ? null : fs.getFile(pf),
            repl.getTokenizer());
    }

    private static Integer getAttrId(String addressComponent)
    {
        return UirAdrAddressVerifierFactory.getAddressComponentAttributeId(addressComponent);
    }

    /**
     * Holds three progress counters and a standard monitor built from the algorithm's counter
     * group; each getter returns the same object every time.
     */
    public static class MonitoringInfo
    {
        private ProgressCounter compositeAttributesProgress = new ProgressCounter();
        private ProgressCounter indexesProgress = new ProgressCounter();
        private ProgressCounter indexedSetsProgress = new ProgressCounter();
        private IProgressMonitor progressMonitor;

        public MonitoringInfo(CounterGroup counterGroup)
        {
            this.progressMonitor = ProgressMonitorUtil.createStdMonitor(counterGroup);
        }

        public ProgressCounter getCompositeAttributesProgress()
        {
            return compositeAttributesProgress;
        }

        public ProgressCounter getIndexesProgress()
        {
            return indexesProgress;
        }

        public ProgressCounter getIndexedSetsProgress()
        {
            return indexedSetsProgress;
        }

        public IProgressMonitor getProgressMonitor()
        {
            return progressMonitor;
        }
    }
}
