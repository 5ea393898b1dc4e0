package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.tasks.common.abp.validators.ILookupValidator;

/**
 * Looks up single address components in the dictionary. A component is given by its attribute
 * index; results are dictionary keys, negative when the value is not found (-2 for no value).
 */
public interface IAddressComponentVerifier {

    /**
     * Same lookup without the replacement flags or the cleaned value.
     */
    public int verifyComponent(int componentAttribute, String value);

    /**
     * Like {@link #verifyComponent(int, String)}; when given, outReplacements gets the partial and
     * full replacement flags and outCleaned[0] the value as it was looked up.
     */
    public int verifyComponent(int componentAttribute, String value, boolean[] outReplacements, String[] outCleaned);

    /**
     * Looks the value up allowing maxErrors edits; outValues[0] gets the dictionary value found.
     */
    public boolean approximativeLookup(boolean needExact, int componentAttribute, String value, String[] outValues,
                                       int maxErrors, ILookupValidator validator, boolean[] outReplacements);

    /**
     * Looks the value up allowing maxErrors edits; outKeys[0] gets the dictionary key found.
     */
    public boolean approximativeLookup(boolean needExact, int componentAttribute, String value, int[] outKeys,
                                       int maxErrors, ILookupValidator validator, boolean[] outReplacements);
}
