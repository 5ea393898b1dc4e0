/*
 * Finds dictionary values within an edit-distance budget of an input string, for each component
 * that a full-accept method handles. createComponentSearcher builds one
 * ApproxLookupAlgorithmSearcher per component. That searcher loads a StringLookup from the
 * component's dictionary file and pairs it with one reusable LookupValidator. On each examine call
 * the searcher sets the validator's value, runs the lookup's approximate search with the validator
 * as callback, and copies the validator's matches into the caller's list. The validator's value
 * and match list are shared state that every examine call overwrites.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.searching.runtime;

import com.garnolor.dqc.addresses.commons.model.FileDataDescriptor;
import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.components.IAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.runtime.components.IDictionaryAddressComponentRuntime;
import com.garnolor.dqc.addresses.commons.searching.ValueOccurence;
import com.garnolor.dqc.addresses.commons.searching.ahoCorasick.WordInfo;
import com.garnolor.dqc.commons.util.StringDistanceFunctions;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.addresses.dictionary.model.IAddressEtalonRuntime;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodCreator;
import com.garnolor.dqc.tasks.addresses.dictionary.model.searching.ISearchMethodDefinition;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class LookupApproxMethodRuntime extends FullAcceptMethodRuntimeBase {
    public LookupApproxMethodRuntime(ISearchMethodDefinition definition, IAddressEtalonRuntime etalonRuntime, IProcessContext ctx) {
        super(definition, etalonRuntime, ctx);
    }

    /**
     * Callback consulted for each candidate dictionary index; it filters candidates by absolute
     * Levenshtein distance and by distance relative to the dictionary value's length, and records
     * the survivors.
     */
    private class LookupValidator implements ILookupValidator {
        private final StringLookup lookup;
        private final int maxErrors;
        private final float maxErrorRatio;
        private String value;
        /**
         * Lowest accepted ratio since the last reset; it starts at a large sentinel so the first
         * accepted ratio always replaces it.
         */
        private float bestRatio = 100000.0f;
        private List matches = new ArrayList();
        private final IAddressComponentRuntime dcr;

        public LookupValidator(IAddressComponentRuntime dcr, final StringLookup lookup, final int maxErrors, final float maxErrorRatio) {
            this.dcr = dcr;
            this.lookup = lookup;
            this.maxErrorRatio = maxErrorRatio;
            this.maxErrors = maxErrors;
        }

        /**
         * Accepted candidates are recorded in matches rather than signalled through the return
         * value, since every path returns false.
         */
        @Override
        public boolean isValidProposal(final int idx) {
            final String dv = lookup.getStringValue(idx);

            // Distance between the dictionary entry and the current input, so setValue must have
            // been called before the lookup runs.
            final int diff = StringDistanceFunctions.levenshtein(dv, value);
            if (diff > maxErrors) {
                return false;
            }

            // The ratio is relative to the dictionary value, not the input: with dv "MAIN" (length
            // 4) and diff 1 the ratio is 0.25, so a maxErrorRatio of 0.2 rejects it even though
            // maxErrors of 1 allows it.
            final float currRatio = (float) diff / dv.length();
            if (currRatio > maxErrorRatio) {
                return false;
            }
            if (currRatio < bestRatio) {
                bestRatio = currRatio;
            }

            // The occurrence spans the whole input, from 0 to its length, and carries the
            // candidate's index and dictionary string.
            matches.add(
                    new ValueOccurence(dcr, new WordInfo(idx, dv), this.value, 0, this.value.length()));

            return false;
        }

        /**
         * @return the value
         */
        public String getValue() {
            return value;
        }

        /**
         * @param value the value to set
         */
        public void setValue(String value) {
            // Resetting here keeps matches from an earlier input from leaking into the next
            // lookup.
            this.value = value;
            reset();
        }

        private void reset() {
            bestRatio = 100000.0f;
            matches.clear();
        }

        public List getMatches() {
            return matches;
        }

    }

    /**
     * Per-component searcher that wires a dictionary StringLookup to the validator above and
     * exposes the result as a full-accept examine.
     */
    public class ApproxLookupAlgorithmSearcher extends FullAcceptSearcherBase {
        private final StringLookup lookup;
        private final int maxErrors;
        private final LookupValidator validator;

        public ApproxLookupAlgorithmSearcher(IDictionaryAddressComponentRuntime dcr, int maxErrors, float maxErrorRatio, IProcessContext ctx) {
            try {
                this.maxErrors = maxErrors;
                // The dictionary file is resolved as the descriptor's file name inside the folder
                // that the process context's file system maps the descriptor's folder name to; any
                // failure in loading is rethrown unchecked.
                FileDataDescriptor dataDescriptor = (FileDataDescriptor) dcr.getDataDescriptor(FileDataDescriptor.class);
                File dictionaryFile = new File(ctx.getFileSystem().getFile(dataDescriptor.getFolderName()), dataDescriptor.getFileName());
                lookup = LookupFactory.createStringLookup(dictionaryFile, ctx);
                this.validator = new LookupValidator(dcr, lookup, maxErrors, maxErrorRatio);
            } catch (Exception e) {
                throw new WrappingRuntimeException(e);
            }
        }

        @Override
        public boolean examine(List result, String value) {
            return doExamine(result, value);
        }

        private boolean doExamine(List result, String value) {
            if (value == null) {
                return false;
            }

            // One-element array used as an out parameter for the lookup, seeded with -1; its value
            // is not read after the call.
            final int[] outIndex = new int[1];
            outIndex[0] = -1;

            // Must precede the lookup so the validator compares against this input and starts with
            // an empty match list.
            validator.setValue(value);
            lookup.approximativeLookup(false, value, outIndex, this.maxErrors, validator);

            final List matches = validator.getMatches();
            // The matches are copied with addAll because the validator clears its list on the next
            // setValue.
            result.addAll(matches);

            // True when at least one candidate passed both the error count and the error ratio
            // limits.
            return !matches.isEmpty();
        }
    }

    @Override
    protected FullAcceptSearcherBase createComponentSearcher(EntityComponentUsage ecu, IDictionaryAddressComponentRuntime dcr, IProcessContext ctx) {
        // Both limits come from the component's usage, so each component can have its own
        // tolerance.
        return new ApproxLookupAlgorithmSearcher(dcr, ecu.getApproximativeInputErrorLimit(), ecu.getApproximativeInputErrorRatio(), ctx);
    }

    /**
     * Captures the etalon runtime so a factory can build a new approximate-lookup runtime for each
     * definition it is given.
     */
    public static class MethodCreator implements ISearchMethodCreator {
        private IAddressEtalonRuntime etalonRuntime;

        public MethodCreator(IAddressEtalonRuntime etalonRuntime) {
            this.etalonRuntime = etalonRuntime;
        }

        @Override
        public ISearchMethodRuntime createSearchMethod(ISearchMethodDefinition definition, IProcessContext ctx) {
            return new LookupApproxMethodRuntime(definition, etalonRuntime, ctx);
        }
    }
}
