/*
 * Matches an input string against a component's dictionary as a whole, adding an occurrence only
 * when the lookup returns a non-negative key for it. createComponentSearcher makes one
 * LookupExactSearcher per component. Its constructor loads the dictionary named by the component's
 * FileDataDescriptor, relative to the process file system. examine appends at most one
 * ValueOccurence per call and reports whether it did.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime;

import com.garnolor.dqc.addresses.commons.model.FileDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.runtime.components.IDictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.addresses.commons.searching.ahoCorasick.WordInfo;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodCreator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;

import java.io.File;
import java.util.List;

public class LookupExactMethodRuntime extends FullAcceptMethodRuntimeBase {
    public LookupExactMethodRuntime(ISearchMethodDefinition definition, IAddressEtalonRuntime etalonRuntime, IProcessContext ctx) {
        super(definition, etalonRuntime, ctx);
    }

    public class LookupExactSearcher extends FullAcceptSearcherBase {
        private final StringLookup lookup;
        private final IDictionaryAddressComponentRuntime dcr;

        public LookupExactSearcher(IDictionaryAddressComponentRuntime dcr, IProcessContext ctx) {
            this.dcr = dcr;
            try {
                // Only PathException is caught and rethrown unchecked; any other exception from
                // the lookup factory propagates as is.
                FileDataDescriptor dataDescriptor = (FileDataDescriptor) dcr.getDataDescriptor(FileDataDescriptor.class);
                File dictionaryFile = new File(ctx.getFileSystem().getFile(dataDescriptor.getFolderName()), dataDescriptor.getFileName());
                lookup = LookupFactory.createStringLookup(dictionaryFile, ctx);
            } catch (PathException e) {
                throw new WrappingRuntimeException(e);
            }
        }

        @Override
        public boolean examine(List resList, String value) {
            if (value == null) {
                return false;
            }
            // A negative key means the lookup holds no entry for this input; a non-negative key
            // indexes the stored dictionary string.
            final int key = lookup.getCorrespondingValue(value);
            if (key >= 0) {
                //found exact value
                final String dv = lookup.getStringValue(key);
                // The occurrence records both the dictionary string and the input, spanning the
                // whole input from 0 to its length.
                resList.add(new ValueOccurence(dcr, new WordInfo(key, dv), value, 0, value.length()));
            }

            // Same condition as the add above, so the result is true exactly when resList grew by
            // one.
            return key >= 0;
        }
    }

    @Override
    protected FullAcceptSearcherBase createComponentSearcher(EntityComponentUsage ecu, IDictionaryAddressComponentRuntime dcr, IProcessContext ctx) {
        return new LookupExactSearcher(dcr, ctx);
    }

    /**
     * Captures the etalon runtime so a factory can build a new exact-lookup runtime for each
     * definition it is given.
     */
    public static class MethodCreator implements ISearchMethodCreator {
        private IAddressEtalonRuntime etalonRuntime;

        public MethodCreator(IAddressEtalonRuntime etalonRuntime) {
            this.etalonRuntime = etalonRuntime;
        }

        @Override
        public ISearchMethodRuntime createSearchMethod(ISearchMethodDefinition definition, IProcessContext ctx) {
            return new LookupExactMethodRuntime(definition, etalonRuntime, ctx);
        }
    }
}
