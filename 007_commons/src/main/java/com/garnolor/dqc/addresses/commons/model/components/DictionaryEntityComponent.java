/*
 * Configures an entity component backed by a lookup file and adds an optional matching-value
 * generator config to the id held by EntityComponent. The file name comes from the constructor or,
 * when absent, is derived from the id. _getType names DictionaryAddressComponentRuntime as the
 * runtime class for this config. createCopy, equals and hashCode let two configs be copied and
 * compared structurally; the matching config takes part in both comparisons, but the file name
 * does not.
 */
package com.garnolor.dqc.addresses.commons.model.components;

import com.garnolor.dqc.addresses.commons.runtime.components.DictionaryAddressComponentRuntime;
import com.garnolor.dqc.tasks.common.util.matching.MatchingValueGeneratorConfig;

/**
 * <p>Позволяет создавать Entity Component из словаря.
 * Поддерживает сравнение и структурное копирование.
 * </p>
 */
public class DictionaryEntityComponent extends EntityComponent {

    ////////////////////////////////////////////////////////////////////////////
    // Structure
    private MatchingValueGeneratorConfig matchingValue;
    ////////////////////////////////////////////////////////////////////////////

    ////////////////////////////////////////////////////////////////////////////
    // Logical configuration
    private final String fileName;
    ////////////////////////////////////////////////////////////////////////////

    public DictionaryEntityComponent() {
        super();
        // The no-arg constructor leaves the name unset, so doGetFileName falls back to the
        // id-based name.
        this.fileName = null;
    }

    public DictionaryEntityComponent(DictionaryEntityComponent from) {
        super(from);
        // The matching config is duplicated through its own createCopy, so editing the copy's
        // generator does not touch the source; null stays null.
        this.matchingValue = from.matchingValue == null ? null : from.matchingValue.createCopy();
        fileName = null;
    }

    public DictionaryEntityComponent(String id) {
        this(id, null);
    }

    public DictionaryEntityComponent(String id, String fileName) {
        super(id);
        this.fileName = fileName;
    }

    public String doGetFileName() {
        if (fileName != null) {
            return fileName;
        }
        // Without an explicit name the file is the id plus ".lkp", so id "street" gives
        // "street.lkp".
        return getId() + "." + "lkp";
    }

    public Class _getType() {
        return DictionaryAddressComponentRuntime.class;
    }

    public EntityComponent createCopy() {
        return new DictionaryEntityComponent(this);
    }

    public int hashCode() {
        int hash = super.hashCode();

        // Folds the matching config into the parent hash with factor 31, using 0 for null, so
        // configs that are equal under equals also share a hash.
        hash = 31 * hash + (matchingValue == null ? 0 : matchingValue.hashCode());

        return hash;
    }

    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }

        // The parent check already rejects null and objects of another class, so the cast below
        // cannot fail.
        if (!super.equals(obj)) {
            return false;
        }

        DictionaryEntityComponent dac = (DictionaryEntityComponent) obj;

        boolean equal = true;
        // Two null configs count as equal; otherwise the config's own equals decides.
        equal &= (matchingValue == dac.matchingValue || (matchingValue != null && matchingValue.equals(dac.matchingValue)));

        return equal;
    }

    public MatchingValueGeneratorConfig getMatchingValue() {
        return matchingValue;
    }

    public void setMatchingValue(MatchingValueGeneratorConfig matchingValue) {
        this.matchingValue = matchingValue;
    }

}
