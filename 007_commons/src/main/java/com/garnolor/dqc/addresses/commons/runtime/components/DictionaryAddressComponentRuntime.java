/*
 * Wraps a dictionary component whose values live in a file, pairing that file with a matching
 * value generator and a string lookup built from it. The constructor builds the file descriptor
 * from the reference data folder and the component's file name, chooses the matching
 * configuration, and tries to load the lookup at once. When the file does not exist yet, getLookup
 * retries loading on later calls. Equality extends the base comparison with the folder and the
 * matching configuration.
 */
package com.garnolor.dqc.addresses.commons.runtime.components;

import com.garnolor.dqc.addresses.commons.model.FileDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.IDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.components.DictionaryEntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponent;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGenerator;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

import java.io.File;

/**
 * Address component implementation for dictionary components.
 */
public class DictionaryAddressComponentRuntime extends AddressComponentRuntimeBase implements IDictionaryAddressComponentRuntime {

    private final String folderName;
    private final FileDataDescriptor fdd;
    private final MatchingValueGeneratorConfig mvgc;
    private final MatchingValueGenerator mvg;
    /**
     * Not final, because it stays null when the file was missing at construction time and
     * getLookup fills it in later.
     */
    private StringLookup lookup;

    /**
     * Constructor.
     * 
     * @param config
     * @param componentUsage
     * @param referenceDataDefinition
     * @param componentFactory
     * @param ctx 
     */
    public DictionaryAddressComponentRuntime(EntityComponent config, EntityComponentUsage componentUsage, ReferenceDataDefinition referenceDataDefinition, IAddressComponentFactory componentFactory, IProcessContext ctx) {
        super(config, componentUsage, componentFactory, ctx);
        this.folderName = referenceDataDefinition.getFolder();
        DictionaryEntityComponent dictEntityConfig = (DictionaryEntityComponent) config;
        this.fdd = new FileDataDescriptor(referenceDataDefinition.getFolder(), dictEntityConfig.doGetFileName());
        // The component's own matching value configuration takes precedence; the reference data
        // definition's configuration is used only when the component defines none.
        this.mvgc = (dictEntityConfig.getMatchingValue() != null ? dictEntityConfig.getMatchingValue() : referenceDataDefinition.getMatchingValue());
        this.mvg = this.mvgc.newInstance();
        this.lookup = createLookup();
    }

    private StringLookup createLookup() {
        try {
            File f = null;
            // With a null folder, the file name is resolved directly by the process file system
            // rather than inside a named folder.
            if (folderName != null) {
                final File folder = ctx.getFileSystem().getFile(folderName);
                f = new File(folder, fdd.getFileName());
            } else {
                f = ctx.getFileSystem().getFile(fdd.getFileName());
            }
            // A missing file yields null rather than an error, so construction succeeds even
            // before the dictionary file exists.
            if (!f.exists()) return null;
            return LookupFactory.createStringLookup(f, ctx);
        } catch (PathException e) {
            // Path resolution failures are rethrown unchecked, so they surface from the
            // constructor or from getLookup.
            throw new WrappingRuntimeException(e);
        }
    }

    @Override
    public IDataDescriptor getDataDescriptor(Class type) {
        // Only a request for exactly FileDataDescriptor.class is answered; any other class,
        // including IDataDescriptor.class, gets null.
        if (FileDataDescriptor.class == type) {
            return fdd;
        }

        return null;
    }

    @Override
    public int hashCode() {
        int hash = super.hashCode();
        hash = 31 * hash + (null == this.folderName ? 0 : this.folderName.hashCode());
        hash = 31 * hash + this.mvgc.hashCode();
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // The cast cannot fail, because super.equals has already required both objects to have the
        // same runtime class.
        DictionaryAddressComponentRuntime acrb = (DictionaryAddressComponentRuntime) obj;
        boolean equal = (folderName == acrb.folderName || (folderName != null && folderName.equals(acrb.folderName)));
        equal &= mvgc.equals(acrb.mvgc);
        return equal;
    }

    public String getFolderName() {
        return this.folderName;
    }

    @Override
    public MatchingValueGenerator getMatchingValueGenerator() {
        return mvg;
    }

    public StringLookup getLookup() {
        if (lookup == null) {
            // Each call retries while the lookup is still null, so the lookup appears once the
            // file exists. If the file is still missing, the assertion fails instead of returning
            // null.
            lookup = createLookup();
        }
        AssertUtil.assertNotNull(lookup, "The code is invalid. The lookup not available yet!");
        return lookup;
    }
}
