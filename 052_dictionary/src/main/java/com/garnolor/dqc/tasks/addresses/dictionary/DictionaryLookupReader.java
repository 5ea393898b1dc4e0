/*
 * Streams every entry of a reference-data dictionary folder to the single output endpoint, as one
 * string column per dictionary component. The step and its EtalonProvider depend on each other:
 * the provider asks the step for folder and file descriptors through getDataDescriptor, and the
 * step reads loaded metadata back from the provider. Whenever properties change, recalculateFormat
 * rebuilds the output format from that metadata. createComplexStep builds a TheInstance that binds
 * the format's columns, walks the proposal iterator and writes one record per proposal through a
 * QueueBatcher. validate checks the metadata only when the configured folder exists.
 */
package com.garnolor.dqc.tasks.addresses.dictionary;

import com.garnolor.dqc.addresses.commons.model.AddressProposal;
import com.garnolor.dqc.addresses.commons.model.FileObjectDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.FolderDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.IDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.IDataDescriptorProvider;
import com.garnolor.dqc.addresses.commons.model.components.AddressComponentValue;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.etalon.EtalonMetadata;
import com.garnolor.dqc.addresses.commons.model.etalon.IDictionaryBasedEtalonProvider;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.ValidationUtils;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.AddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.ProposalSearcherRuntime;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

import java.io.File;
import java.util.Iterator;

/**
 * Special type of lookup which reads given reference data dictionary.
 * 
 */
@Algorithm(smallIcon = "icons/DictionaryLookupReader.small.png", largeIcon = "icons/DictionaryLookupReader.large.png", category = @AlgorithmCategory(expertMode = true, value = "category.maintenance"))
public class DictionaryLookupReader extends ComplexStepConfigBase implements
                IDataDescriptorProvider, IValidatedConfigElement {
    
    /** Output end point */
    private EndPoint out = new EndPoint(this, "out", false, false, 1);

    /** selected etalon folder */
    private String dictionaryFolder;

    /**
     * Created with this step as its descriptor provider, so it always resolves the folder through
     * getDataDescriptor below; adaptTo also hands this same object out to callers.
     */
    private final EtalonProvider etalonProvider = new EtalonProvider(this);

    public DictionaryLookupReader() {
        super("ER0Qbstjoh!boe!Mpplvq");
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // Resolves the queue connected to the out endpoint from the mapping; every record of the
        // run is written into it.
        IQueueInputEndpoint outEp = findInQueue(out, epm, true);
        
        // Each call builds a new instance, which reads the metadata at construction time.
        return new TheInstance(outEp, context);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] { out };
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onPropertiesChanged() {
        recalculateFormat();
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // With no folder configured there is nothing here to check.
        if (getDictionaryFolder() == null) {
            return;
        }
        
        // if folder does not exists, we do not do any checks here
        try {
            // A folder that cannot be resolved, or does not exist, ends validation silently, so
            // the metadata checks below run only for an existing folder.
            File rdf = ctx.getValidateContext().getModelContext().getFileSystem().getFile(getDictionaryFolder());
            if (rdf == null || !rdf.exists()) {
                return;
            }
        } catch (PathException e) {
            return;
        }
        
        PathContext dictionaryPath = path.addProperty("dictionaryFolder");

        // Null metadata means EtalonProvider found no readable metadata.xml, the referenced class
        // did not load, or loading failed; it is reported on the dictionaryFolder property path.
        EtalonMetadata metadata =  etalonProvider.getMetadata();
        if (metadata == null) {
            ctx.addMessage(Severity.ERROR,
                             "globalAddressIdentifier.addressEtalonFolderInvalid", new Object[] {
                                     getDictionaryFolder()
                                     },
                             dictionaryPath.getPath());
            return;
        }
        
        // Metadata without a reference-data part gets the same message as missing metadata.
        ReferenceDataDefinition etalon = metadata.getReferenceData();
        if (etalon == null) {
            ctx.addMessage(Severity.ERROR,
                             "globalAddressIdentifier.addressEtalonFolderInvalid", new Object[] {
                                     getDictionaryFolder()
                                     },
                             dictionaryPath.getPath());
            return;
        }
        // Puts the current property value on the definition before validating it, so validation
        // sees the configured folder.
        etalon.setFolder(getDictionaryFolder());
        
        // Validates the definition itself first, then its nested configuration elements.
        etalon.validate(true, ctx, dictionaryPath);
        ValidationUtils.validateRecursive(etalon, dictionaryPath, ctx);
    }

    /**
     * Creates format on the output end point according to the etalon structure.
     */
    protected final void recalculateFormat() {
        // A fresh format is built on every call; the finally block locks it and installs it even
        // on the early returns, so missing metadata leaves out with an empty format rather than
        // the previous one.
        StandardRecordFormat fmt = new StandardRecordFormat();
        try {
            EtalonMetadata metadata =  etalonProvider.getMetadata();
            if (metadata == null) {
                return;
            }
            
            // Columns follow component order, and TheInstance relies on that order when it binds
            // by index.
            EntityComponent[] components = metadata.getReferenceData().getComponents();
            if (components == null) {
                return;
            }
            
            for (int i = 0; i < components.length; i++) {
                EntityComponent next = components[i];
                addColumnToFormat(next, fmt);
            }
        } finally {
            fmt.lock();
            out.setRecordFormat(fmt);
        }
    }
    
    @FolderName(existing = true)
    @DisableProtocol(resource = true)
    @Required
    public String getDictionaryFolder() {
        return dictionaryFolder;
    }

    public void setDictionaryFolder(String dictionaryFolder) {
        this.dictionaryFolder = dictionaryFolder;
    }
    
    private void addColumnToFormat(EntityComponent component, StandardRecordFormat fmt) {
        // Every column is a read-write string named by the component id, whatever the component
        // holds.
        ColumnInfo column = new ColumnInfo(DataTypeEnum.STRING, component.getId(), AccessMode.RW);
        fmt.addColumn(column);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object adaptTo(Class adapterType) {
        // isAssignableFrom also matches supertypes, so adaptTo(Object.class) returns the provider
        // as well and never reaches the superclass.
        if ((adapterType != null) && adapterType.isAssignableFrom(IDictionaryBasedEtalonProvider.class)) {
            return etalonProvider;
        }
        
        return super.adaptTo(adapterType);
    }
    
    /**
     * One execution of the step; the metadata and bindings are fixed when it is constructed.
     */
    public class TheInstance implements IComplexStep {
        private final QueueBatcher outBatcher;
        private final EtalonMetadata metadata;
        
        private final Binding[] outBinds;
        
        private final ProposalSearcherRuntime proposalSearcher;
        
        public TheInstance(IQueueInputEndpoint outEp, IAlgorithmContext context) {
            // All output records go through this batcher, and run must flush and close it at the
            // end.
            this.outBatcher = new QueueBatcher(outEp, 25);
            // getMetadata reloads metadata.xml if its timestamp changed, so this field is the
            // snapshot that the bindings use.
            this.metadata = etalonProvider.getMetadata();
            // Built with no component usages over the full metadata; only its proposal searcher is
            // kept.
            AddressEtalonRuntime addressEtalonRuntime = new AddressEtalonRuntime(
                    new EntityComponentUsage[0],
                    etalonProvider.getMetadata(), 
                    context.getProcessContext()
            );

            // Needs the metadata field, so it must run after that field is assigned.
            this.outBinds = createOutputBindings();
            this.proposalSearcher = addressEtalonRuntime.getProposalSearcher();
        }
        
        private Binding[] createOutputBindings() {
            // Uses the format that recalculateFormat installed on out; binding i writes the column
            // of component i, matched by id.
            IRecordFormat fmt = out.getRecordFormat();
            EntityComponent[] components = metadata.getReferenceData().getComponents();
            Binding[] binds = new Binding[components.length];
            for (int i = 0; i < binds.length; i++) {
                binds[i] = fmt.createBinding(components[i].getId(), AccessMode.WRITE);
            }
            return binds;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void run() throws Exception {
            // iterates through proposals and writes them
            for (Iterator<?> propIterator = proposalSearcher.getAddressProposalIterator(); propIterator.hasNext();) {
                // Element 1 of each entry holds the int[] coordinates that getProposal resolves to
                // a proposal.
                Object[] next = (Object[]) propIterator.next();
                if (next == null || next.length == 0) {
                    // we end on first empty set of coords
                    break;
                }
                writeProposal(proposalSearcher.getProposal((int[]) next[1]));
            }
            
            // Reached both when the iterator is exhausted and on the first empty entry, so
            // buffered records are always flushed before the queue is closed.
            outBatcher.flush();
            outBatcher.close();
        }

        /**
         * Writes proposal to the record.
         * @param prop proposal to write
         */
        private void writeProposal(AddressProposal prop) throws Exception {
            // Each proposal gets a new record, and columns that receive no value stay unset.
            IRecord rec = out.getRecordFormat().createNewRecord();
            AddressComponentValue[] aryValues = prop.getComponentValues();
            
            // fills values
            for (int i = 0; i < aryValues.length; i++) {
                // Values are matched to bindings by position, so a proposal's component values
                // must come in reference-data component order, with no more of them than there are
                // bindings.
                outBinds[i].set(rec, aryValues[i].getValue());
            }

            outBatcher.addRecord(rec);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public IDataDescriptor getDataDescriptor(Class type) {
        // Without a folder every descriptor type gives null, which EtalonProvider treats as having
        // no dictionary and resets its cache.
        if (getDictionaryFolder() == null) {
            return null;
        }
        
        // Compares exact classes, so a subclass of a descriptor type gets null.
        if (type == FolderDataDescriptor.class) {
            return new FolderDataDescriptor(getDictionaryFolder());
        } else if (type == FileObjectDataDescriptor.class) {
            // Without a model there is no file system to resolve the folder against.
            if (getModel() == null) {
                return null;
            }
            
            IFileSystem fs = getModel().getModelContext().getFileSystem();
            try {
                // A PathException gives null, which makes EtalonProvider drop its metadata and
                // report -1 as the modification time.
                return new FileObjectDataDescriptor(fs.getFile(getDictionaryFolder()));
            } catch (PathException e) {
                return null;
            }
        } else {
            return null;
        }
    }
}
