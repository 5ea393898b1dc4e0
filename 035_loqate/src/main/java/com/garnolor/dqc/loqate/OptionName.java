/*
 * Lists option names, each carrying a string name and a hidden flag. The one-argument constructor
 * sets hidden to false, and six constants pass true, which OptionElement.getNames leaves out of
 * its selectable list. getByName looks constants up by the stored string rather than by the Java
 * identifier. Every stored string matches its constant's identifier, so the two lookups agree for
 * existing names.
 */
package com.garnolor.dqc.loqate;

public enum OptionName {
    AddressLineSeparator("AddressLineSeparator"),
    CasingIgnoreFields("CasingIgnoreFields"),
    CertifiedCountryList("CertifiedCountryList"),
    ConfidenceThreshold("ConfidenceThreshold"),
    ContextResultCacheSize("ContextResultCacheSize"),
    ContextCountryCacheSize("ContextCountryCacheSize"),
    CountryFields("CountryFields"),
    CustomFields("CustomFields", true),
    CustomFieldConfidence("CustomFieldConfidence", true),
    DataDirectory("DataDirectory", true),
    DefaultCountry("DefaultCountry"),
    FieldNameWeight("FieldNameWeight"),
    ForceCountry("ForceCountry"),
    GeocodeCountryList("GeocodeCountryList"),
    IgnoreUnmatched("IgnoreUnmatched"),
    LogFileName("LogFileName"),
    MatchScoreAbsoluteThreshold("MatchScoreAbsoluteThreshold"),
    MatchScoreThresholdFactor("MatchScoreThresholdFactor"),
    MaxResults("MaxResults", true),
    MinimumMatchscore("MinimumMatchscore"),
    MinimumPostcode("MinimumPostcode"),
    MinimumVerificationLevel("MinimumVerificationLevel"),
    OutputAddressFormat("OutputAddressFormat"),
    OutputCasing("OutputCasing"),
    OutputScript("OutputScript"),
    QueryResultCacheSize("QueryResultCacheSize"),
    RangeDecompose("RangeDecompose"),
    ReferenceDatasetCacheSize("ReferenceDatasetCacheSize"),
    ReferencePageCacheSize("ReferencePageCacheSize"),
    SuppressAdditionFields("SuppressAdditionFields"),
    SuppressAddressFields("SuppressAddressFields"),
    SuppressFields("SuppressFields"),
    TransliterationIgnoreFields("TransliterationIgnoreFields"),
    ToolInfo("ToolInfo", true),
    UseCustomLexicons("UseCustomLexicons", true),
    UseSymbolicTransliteration("UseSymbolicTransliteration"),
    VerifyCountryList("VerifyCountryList"),
    
    EnhancedCountryTool("EnhancedCountryTool"),
    PreferPrimaryValidAlias("PreferPrimaryValidAlias"),
    ConfigurationFilename("ConfigurationFilename"),
    DuplicateHandlingMask("DuplicateHandlingMask"),
    MaximumGeoDistance("MaximumGeoDistance"),
    MinimumGeoAccuracyLevel("MinimumGeoAccuracyLevel"); 

    /**
     * This string is used for sorting and display in OptionElement.getNames and for matching in
     * getByName.
     */
    private final String name;
    private final boolean hidden;
    
    OptionName(String name) {
        this(name, false);
    }
    
    OptionName(String name, boolean hidden) {
        this.name = name;
    	this.hidden = hidden;
    }
    
    public String getName() {
        return this.name;
    }
    
    public boolean isHidden() {
    	return hidden;
    }
    
    /**
     * Scans every constant in turn and returns null for an unknown name, or for a null name since
     * equals(null) is false, instead of throwing as valueOf does. For example,
     * getByName("ForceCountry") returns ForceCountry and getByName("forcecountry") returns null,
     * because matching is case-sensitive.
     */
    public static OptionName getByName(String name) {
    	for (OptionName on : values()) {
    		if (on.name.equals(name)) return on;
    	}
    	return null;
    }
}
