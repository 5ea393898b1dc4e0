/*
 * Shared constants for postal rendering: single-bit flags that renderers OR into one score int,
 * and the slot of each address part in the component array.
 */
package com.garnolor.dqc.tasks.addresses.postal;

/**
 * An interface that allows generating post address from address components.
 */
public interface IPostalAddress {
    public static final int FLAG_LOCALITY_NULL = 1 << 0;
    public static final int FLAG_LOCALITY_PART_NULL = 1 << 1;

    public static final int FLAG_STREET_NULL = 1 << 2;
    public static final int FLAG_LRN_NULL = 1 << 3;
    public static final int FLAG_SN_NULL = 1 << 4;
    public static final int FLAG_ZIP_NULL = 1 << 5;
    public static final int FLAG_POST_OFFICE_NULL = 1 << 6;
    public static final int FLAG_CITY_PART_NULL = 1 << 7;
    public static final int FLAG_CADASTRAL_AREA_NULL = 1 << 8;

    public static final int FLAG_DISTRICT_OF_PRAGUE_NULL = 1 << 9;

    /**
     * Set when a required row cannot be built; renderPostalAddress then clears all result rows.
     */
    public static final int FLAG_CANNOT_GENERATE = 1 << 10;

    public static final int COMP_IDX_LOCALITY = 0;
    public static final int COMP_IDX_LOCALITY_PART = 1;
    public static final int COMP_IDX_STREET = 2;
    public static final int COMP_IDX_LRN = 3;
    public static final int COMP_IDX_LRN_TYPE = 4;
    public static final int COMP_IDX_SN = 5;
    public static final int COMP_IDX_ZIP = 6;
    public static final int COMP_IDX_POST_OFFICE = 7;
    public static final int COMP_IDX_CITY_PART = 8;
    public static final int COMP_IDX_DISTRICT_OF_PRAGUE = 9;
    public static final int COMP_IDX_CADASTRAL_AREA = 10;
    /**
     * Component arrays passed to renderers need this many slots, indices 0 to 10.
     */
    public static final int COMP_COUNT = 11;
    /**
     * Fills result[0..2] with the address rows and returns the ORed flags; zero means nothing was
     * reported missing.
     */
    int renderPostalAddress(String[] result, boolean reportPossiblyMissing);
}
