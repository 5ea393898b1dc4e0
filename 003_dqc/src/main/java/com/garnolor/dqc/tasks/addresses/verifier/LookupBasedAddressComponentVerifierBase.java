/*
 * Base for address-component verifiers that map a component string to an integer key through one
 * string lookup per attribute. A subclass names the attributes through getLookupAttributes and
 * normalises input through cleanAttribute. The constructor builds the replacement databases, then
 * the lookups and the two mapping tables. It registers a dispose handler on the context that
 * closes them. The verify and lookup methods all follow one path: clean the string, find the
 * attribute's lookup slot through lookupMappingTable, then query that StringLookup.
 */
package com.garnolor.dqc.tasks.addresses.verifier;

import com.garnolor.dqc.addresses.commons.internal.verifier.ReplacementDbEntry;
import com.garnolor.dqc.addresses.commons.model.AddressAttribute;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.reflect.WrappingRuntimeException;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.addresses.model.IAddressComponentVerifier;
import com.garnolor.dqc.tasks.clean.oldutil.ReplacementDatabase;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFactory;
import com.garnolor.dqc.tasks.common.abp.lookups.StringLookup;
import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;

import java.io.File;

public abstract class LookupBasedAddressComponentVerifierBase implements IAddressComponentVerifier {

    protected static final int CLENAUP_TRASH_DIA = 1;
    protected static final int CLENAUP_TRASH_NUMS = 2;

    /**
     * Resolved through the context's file system in setupLookups. It is the directory that holds
     * every ".lookup.lkp" file.
     */
    protected final String pathToData;

    /**
     * One slot per entry of getLookupAttributes, in the same order as sls. A null slot means that
     * attribute has no replacement database.
     */
    protected final ReplacementDatabase[] replacors;
    protected StringLookup[] sls;
    /** maps from address attributes to array indexes in sls & reversedLookupMappingTable */
    protected int[] lookupMappingTable;
    /** maps from array indexes in lookupMappingTable to address attributes */
    protected int[] reversedLookupMappingTable;


    /**
     * Calls the abstract getLookupAttributes while the superclass constructor is still running. So
     * a subclass must return its attribute ids without relying on its own instance fields, which
     * are not set yet. Replacements are set up before lookups, and both exist before the dispose
     * handler can run stop.
     */
    public LookupBasedAddressComponentVerifierBase(String pathToData, ReplacementDbEntry[] replacementEntries, final IProcessContext ctx) {
        this.pathToData = pathToData;
        replacors = setupReplacements(replacementEntries, ctx);
        setupLookups(ctx);
        // release replacements and lookups when the context is disposed
        ctx.addDisposableHandler(new IDisposableHandler() {
            public void dispose() throws Exception {
                stop(ctx);
            }
        });
    }

    /**
     * Replacement slots are indexed like the lookups: an entry goes to the position of its
     * attribute id in getLookupAttributes, where cleanAttribute finds it through
     * lookupMappingTable; an attribute that is not looked up throws. Two entries for the same id
     * throw IllegalStateException, and any failure is wrapped in WrappingRuntimeException.
     */
    protected ReplacementDatabase[] setupReplacements(ReplacementDbEntry[] replacements, IProcessContext ctx) {
        // With no entries, every slot is null, so closeReps and subclasses can still index the
        // array by lookup position.
        if (replacements == null) {
            return new ReplacementDatabase[getLookupAttributes().length];
        }	
        try {
            int[] attrs = getLookupAttributes();
            ReplacementDatabase[] reps = new ReplacementDatabase[attrs.length]; 

            for (int i = 0; i < replacements.length; i++) {
                int idx = 0;
                // A linear search for the entry's attribute among the looked-up ids. For example,
                // with attrs {3, 5, 7} an entry for attribute 5 lands in reps[1].
                while (attrs[idx] != replacements[i].getAttributeId()) {
                    idx++;
                }
                if (reps[idx] != null) throw new IllegalStateException("multiple replacements for same address component!");
                IFileSystem fs = ctx.getFileSystem();
                String ff = replacements[i].getFullReplacementsFileName();
                String pf = replacements[i].getPartialReplacementsFileName();
                reps[idx] = new ReplacementDatabase(ff == null ? null : fs.getFile(ff), pf == null ? null : fs.getFile(pf), replacements[i].getTokenizer());
                // Each database opened here is closed again in closeReps when the context is
                // disposed.
                reps[idx].open(ctx);
            }
            return reps;
        } catch (Exception e) {
            throw new WrappingRuntimeException (e);
        }
    }

    protected void setupLookups(IProcessContext ctx) {
        try {
            File pathToDataFile = ctx.getFileSystem().getFile(pathToData);
            int[] indices = getLookupAttributes();
            sls = new StringLookup[indices.length];
            // Sized for every attribute id. Ids that getLookupAttributes does not list keep the
            // value 0, so they resolve to the first lookup. Callers should therefore pass only
            // listed attributes.
            lookupMappingTable = new int[AddressAttribute.NUM_ATTRIBUTES];
            reversedLookupMappingTable = new int[sls.length];
            
            for (int i = 0; i < sls.length; i++) {
                int idx = indices[i];
                lookupMappingTable[idx] = i;
                reversedLookupMappingTable[i] = idx;
                // Each lookup file is named after the attribute's friendlyName plus ".lookup.lkp",
                // inside the pathToData directory.
                sls[i] = LookupFactory.createStringLookup(new File(pathToDataFile, AddressAttribute.ATTRIBUTES[idx].friendlyName + ".lookup." + "lkp"), ctx);
            }
        } catch (Exception e) {
            throw new WrappingRuntimeException (e);
        }
    }

    /**
     * Ids of the attributes to verify. They must be valid indexes into
     * AddressAttribute.ATTRIBUTES, and they set both the number and the order of the lookup slots.
     */
    protected abstract int[] getLookupAttributes();

    /**
     * Run by the context's dispose handler. Replacements are closed first, then the lookup
     * references are dropped. After this, any verify or lookup call fails on a null slot.
     */
    protected void stop(final IProcessContext ctx) throws Exception {
        closeReps(ctx);
        closeSls(ctx);
    }
    private void closeReps(final IProcessContext ctx) throws Exception {
        for (int i = 0; i < replacors.length; i++) {
            if (replacors[i] != null) {
                replacors[i].close();
                replacors[i] = null;
            }
        }
    }
    /**
     * Only clears the references. No close method is called on the StringLookup objects.
     */
    private void closeSls(final IProcessContext ctx) throws Exception {
        for (int i = 0; i < sls.length; i++) {
            if (sls[i] != null) {
                sls[i] = null;
            }
        }
    }

    /**
     * Normalises s for the given attribute before any lookup, and may fill the replacements flags.
     * When it returns null, both approximativeLookup variants report false.
     */
    protected abstract String cleanAttribute(int componentAttribute, String s, boolean[] replacements);

    /**
     * Returns one entry per attribute id. Attributes that are not looked up stay
     * VALUE_NOT_DEFINED, and so does any looked-up attribute whose string is null. The input array
     * must be indexable by every looked-up attribute id.
     */
    public int[] verifyAddress(String[] addressComponenents) {
        int[] out = new int[AddressAttribute.NUM_ATTRIBUTES];
        for (int i = 0; i < out.length; i++)
            out[i] = AddressAttribute.VALUE_NOT_DEFINED;
        for (int i = 0; i < sls.length; i++) {
            int attr = reversedLookupMappingTable[i];
            out[attr] = verifyComponent(attr, addressComponenents[attr]);
        }
        return out;
    }

    /**
     * Turns a key back into its stored string. A negative key, such as a failed match, gives null
     * without touching the lookup.
     */
    public String getComponentStringValue(int componentAttribute, int value) {
        if (value < 0) return null;
        StringLookup sl = sls[lookupMappingTable[componentAttribute]];
        return sl.getStringValue(value);
    }

    /**
     * Delegates to the key-returning variant, then converts the found key to its string in
     * outA[0], or null when the key is negative. Passing outA as null keeps only the boolean
     * result.
     */
    @Override
    public boolean approximativeLookup(boolean needExact, int componentAttribute, String s, String[] outA, int numErrors, ILookupValidator validator, boolean[] replacements) {
        if (s == null) return false;
        int[] keyA = new int[1];
        boolean out = approximativeLookup(needExact, componentAttribute, s, keyA, numErrors, validator, replacements);
        if (outA != null) {
            if (keyA[0] >= 0)
                outA[0] = getComponentStringValue(componentAttribute, keyA[0]);
            else
                outA[0] = null;
        }
        return out;
    }

    /**
     * The string is cleaned before matching, so numErrors counts against the cleaned form. A null
     * string, or a cleaning result of null, ends with false.
     */
    @Override
    public boolean approximativeLookup(boolean needExact, int componentAttribute, String s, int[] outKeyA, int numErrors, ILookupValidator validator, boolean[] replacements) {
        if (s == null) return false;
        s = cleanAttribute(componentAttribute, s, replacements);
        if (s == null) return false;
        StringLookup sl = sls[lookupMappingTable[componentAttribute]];
        // Allocated here so that callers who want only the boolean can pass null.
        if (outKeyA == null)
            outKeyA = new int[1];
        return sl.approximativeLookup(needExact, s, outKeyA, numErrors, validator);
    }

    @Override
    public int verifyComponent(int componentAttribute, String s) {
        return verifyComponent(componentAttribute, s, null, null);
    }

    /**
     * When cleaned is given, cleaned[0] receives the string after cleanAttribute and before the
     * lookup. This lets a caller see what was actually matched.
     */
    @Override
    public int verifyComponent(int componentAttribute, String s, boolean[] replacements, String[] cleaned) {
        if (s == null) return AddressAttribute.VALUE_NOT_DEFINED;
        s = cleanAttribute(componentAttribute, s, replacements);
        if (cleaned != null)
            cleaned[0] = s;
        StringLookup sl = sls[lookupMappingTable[componentAttribute]];
        return sl.getCorrespondingValue(s);
    }
}
