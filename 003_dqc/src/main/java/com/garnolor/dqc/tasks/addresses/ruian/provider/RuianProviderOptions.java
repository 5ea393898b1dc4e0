/*
 * Holds the settings for a RUIAN provider run. Each setting starts from a default and can be
 * replaced through its getter/setter pair. The @OptionName annotations sit on either the getter or
 * the setter and give each property its option name and an optional short alias. Array properties
 * are read as comma-separated lists. The two array setters turn null into an empty array, so after
 * such a call those getters return an empty array, not null.
 */
package com.garnolor.dqc.tasks.addresses.ruian.provider;

import com.garnolor.dqc.commons.getopt.OptionName;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.tasks.addresses.ruian.header.IRuianHeader;

import java.util.Date;

public class RuianProviderOptions {
    /**
     * Defaults to VALID only; setValidity replaces the whole array rather than adding to it.
     */
    private RuianProvider.Validity[] validity = new RuianProvider.Validity[]{RuianProvider.Validity.VALID};

    /**
     * The lower bound of last update for retrieved records.
     */
    private Date since = DateUtil.dayAdd(new Date(), -1, 5);
    private IRuianHeader.BatchType batchType = IRuianHeader.BatchType.ADD;
    private IRuianHeader.TerritoryElems territoryElems = IRuianHeader.TerritoryElems.COUNTRY;
    /**
     * Defaults to the BASIC data set only; setDataset replaces the whole array.
     */
    private RuianProvider.DataSet[] dataset = new RuianProvider.DataSet[]{
            RuianProvider.DataSet.BASIC
    };

    /**
     * Constraint which is to be used.
     * Actual code depends on {@link #territoryConstraintCode}
     */
    private RuianProvider.TerritoryConstraint territoryConstraint = RuianProvider.TerritoryConstraint.COUNTRY;

    /**
     * Constraint's code. Meaning depends on {@link #territoryConstraint}.
     */
    private int territoryConstraintCode = -1;

    /**
     * A relative path, so by default downloaded files land in the process working directory.
     */
    private String downloadFolder = ".";

    public RuianProvider.Validity[] getValidity() {
        return validity;
    }

    /**
     * Bound to the option "validity"; a null list becomes an empty array, which means no validity
     * values at all rather than a return to the VALID default.
     */
    @OptionName(value = "validity", arraySeparator = ",")
    public void setValidity(RuianProvider.Validity[] validity) {
        if (validity == null)
            validity = new RuianProvider.Validity[0];

        this.validity = validity;
    }

    @OptionName("since")
    public Date getSince() {
        return since;
    }

    public void setSince(Date since) {
        this.since = since;
    }

    /**
     * Registered under both "batchType" and the short alias "bt"; the other annotated accessors
     * give their aliases in the same comma-joined form.
     */
    @OptionName("batchType,bt")
    public IRuianHeader.BatchType getBatchType() {
        return batchType;
    }

    public void setBatchType(IRuianHeader.BatchType batchType) {
        this.batchType = batchType;
    }

    public IRuianHeader.TerritoryElems getTerritoryElems() {
        return territoryElems;
    }

    @OptionName("territoryElems,te")
    public void setTerritoryElems(IRuianHeader.TerritoryElems territoryElems) {
        this.territoryElems = territoryElems;
    }

    public RuianProvider.DataSet[] getDataset() {
        return dataset;
    }

    /**
     * Bound to the option "data"; as with validity, null becomes an empty array instead of
     * restoring BASIC.
     */
    @OptionName(value = "data", arraySeparator = ",")
    public void setDataset(RuianProvider.DataSet[] dataset) {
        if (dataset == null)
            dataset = new RuianProvider.DataSet[0];

        this.dataset = dataset;
    }

    public RuianProvider.TerritoryConstraint getTerritoryConstraint() {
        return territoryConstraint;
    }

    @OptionName("territoryConstraint,tc")
    public void setTerritoryConstraint(RuianProvider.TerritoryConstraint territoryConstraint) {
        this.territoryConstraint = territoryConstraint;
    }

    @OptionName("territoryConstraintCode,tcc")
    public int getTerritoryConstraintCode() {
        return territoryConstraintCode;
    }

    public void setTerritoryConstraintCode(int territoryConstraintCode) {
        this.territoryConstraintCode = territoryConstraintCode;
    }

    @OptionName("downloadFolder")
    public String getDownloadFolder() {
        return downloadFolder;
    }

    /**
     * Path to folder where downloaded RUIAN files will end up.
     *
     * @param downloadFolder Path to folder for RUIAN data files.
     */
    public void setDownloadFolder(String downloadFolder) {
        this.downloadFolder = downloadFolder;
    }
}
