/*
 * Holds the column bindings that configure the Unify engine. Four incremental bindings (primary
 * key, change type, timestamp, override role) live in local fields. Every other binding is read
 * from and written to the UnificationConfigDelegate passed to the constructor, so those setters
 * change that delegate object directly. Annotations on the getters mark each binding as a column
 * or a simple expression and give its expected types. They also group the bindings under the
 * "bindings" or "incr_bind" property category and set a display priority within that category.
 */
package com.garnolor.dqc.tasks.identify;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.unify.common.UnificationConfigDelegate;

/** Column bindings of the Unify engine. Most of them are stored in a {@link UnificationConfigDelegate}. */
public class UnifyEngineAttributes {

    /** Delegate holding the delegated column bindings. */
    private final UnificationConfigDelegate ucd;

    /** Primary key column in the input. */
    private String primaryKeyColumn;

    /**
     * Stored only here, not in the delegate; its getter is declared as a simple STRING expression
     * rather than a plain column.
     */
    private String changeTypeColumn;

    /**
     * Stored only here; its getter is declared as a simple expression with a DATETIME return type.
     */
    private String timestampColumn;

    /**
     * Stored only here; its getter is the last incremental binding, with display priority 8, and
     * expects a STRING column.
     */
    private String overrideRoleColumn;

    /** Creates attributes backed by the given delegate.
     * @param ucd delegate for the given unify table bindings */
    UnifyEngineAttributes(UnificationConfigDelegate ucd) {
        super();
        // The reference is kept as given, not copied, so the caller's delegate and this object
        // share every delegated binding. Null is not checked here; a null delegate makes each
        // delegated getter or setter throw NullPointerException.
        this.ucd = ucd;
    }

    /** Primary key column in the input.
     * @return the primaryKeyColumn */
    @Column
    @PropertyCategory("propertyCategory.incr_bind")
    @DisplayPriority(priority = 1)
    public String getPrimaryKeyColumn() {
        // Returns null until the setter is called, because the field has no default value.
        return primaryKeyColumn;
    }

    /** @param primaryKeyColumn the primaryKeyColumn to set */
    public void setPrimaryKeyColumn(String primaryKeyColumn) {
        this.primaryKeyColumn = primaryKeyColumn;
    }

    /** @return the changeTypeColumn */
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.incr_bind")
    @DisplayPriority(priority = 2)
    public String getChangeTypeColumn() {
        return changeTypeColumn;
    }

    /** @param changeTypeColumn the changeTypeColumn to set */
    public void setChangeTypeColumn(String changeTypeColumn) {
        this.changeTypeColumn = changeTypeColumn;
    }

    /** @return the timestampColumn */
    @Expression(simple = true, returnType = DataTypeEnum.DATETIME)
    @PropertyCategory("propertyCategory.incr_bind")
    @DisplayPriority(priority = 3)
    public String getTimestampColumn() {
        return timestampColumn;
    }

    /** @param timestampColumn the timestampColumn to set */
    public void setTimestampColumn(String timestampColumn) {
        this.timestampColumn = timestampColumn;
    }

    /** @return the overrideRoleColumn */
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.incr_bind")
    @DisplayPriority(priority = 8)
    public String getOverrideRoleColumn() {
        return overrideRoleColumn;
    }

    /** @param overrideRoleColumn the overrideRoleColumn to set */
    public void setOverrideRoleColumn(String overrideRoleColumn) {
        this.overrideRoleColumn = overrideRoleColumn;
    }

    /**
     * The value is read from the delegate on each call, so a change made on the delegate elsewhere
     * shows up here at once. The column may be of type STRING, INTEGER or LONG.
     */
    @Required
    @Column(expectedColumnTypes = {DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.LONG})
    @PropertyCategory("propertyCategory.bindings")
    @DisplayPriority(priority = 1)
    public String getCandidateIdColumn() {
        return ucd.getCandidateIdColumn();
    }

    /**
     * Required like the candidate id, and accepts the same three column types.
     */
    @Required
    @Column(expectedColumnTypes = {DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.LONG})
    @PropertyCategory("propertyCategory.bindings")
    @DisplayPriority(priority = 2)
    public String getMatchingIdColumn() {
        return ucd.getMatchingIdColumn();
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @DisplayPriority(priority = 7)
    public String getCandidateRecordDescriptorColumn() {
        return ucd.getCandidateRecordDescriptorColumn();
    }

    /**
     * The property name here differs from the delegate's: it reads the delegate's client record
     * descriptor column.
     */
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @DisplayPriority(priority = 6)
    public String getRecordDescriptorColumn() {
        return ucd.getClientRecordDescriptorColumn();
    }

    /**
     * Stored in the delegate, yet grouped with the incremental bindings and expected to be a
     * BOOLEAN column.
     */
    @Column(expectedColumnTypes = DataTypeEnum.BOOLEAN)
    @PropertyCategory("propertyCategory.incr_bind")
    @DisplayPriority(priority = 5)
    public String getChangedFlagColumn() {
        return ucd.getChangedFlagColumn();
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.incr_bind")
    @DisplayPriority(priority = 4)
    public String getMergeSurvivorRoleColumn() {
        return ucd.getMergeSurvivorRoleColumn();
    }

    /**
     * Accepts the same three id types as the current candidate id column.
     */
    @Column(expectedColumnTypes = {DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.LONG})
    @PropertyCategory("propertyCategory.incr_bind")
    @DisplayPriority(priority = 5)
    public String getOldCandidateIdColumn() {
        return ucd.getOldCandidateIdColumn();
    }

    /**
     * Accepts the same three id types as the current matching id column.
     */
    @Column(expectedColumnTypes = {DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.LONG})
    @PropertyCategory("propertyCategory.incr_bind")
    @DisplayPriority(priority = 6)
    public String getOldMatchingIdColumn() {
        return ucd.getOldMatchingIdColumn();
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.incr_bind")
    @DisplayPriority(priority = 7)
    public String getOldUnificationRoleColumn() {
        return ucd.getOldUnificationRoleColumn();
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @DisplayPriority(priority = 4)
    public String getRuleNameColumn() {
        return ucd.getRuleNameColumn();
    }

    /**
     * Expected to be a FLOAT column, unlike the other delegated bindings, which hold ids, strings
     * or a flag.
     */
    @Column(expectedColumnTypes = DataTypeEnum.FLOAT)
    @PropertyCategory("propertyCategory.bindings")
    @DisplayPriority(priority = 5)
    public String getMatchQualityColumn() {
        return ucd.getMatchQualityColumn();
    }

    /**
     * One of the three required bindings, together with the candidate id and matching id columns.
     */
    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    @DisplayPriority(priority = 3)
    public String getUnificationRoleColumn() {
        return ucd.getUnificationRoleColumn();
    }

    /**
     * Each delegated setter writes straight through to the delegate, with no local copy and no
     * validation.
     */
    public void setCandidateIdColumn(String candidateIdColumn) {
        ucd.setCandidateIdColumn(candidateIdColumn);
    }

    /**
     * The parameter name uses "client", but the value goes to the delegate's matching id column.
     */
    public void setMatchingIdColumn(String clientIdColumn) {
        ucd.setMatchingIdColumn(clientIdColumn);
    }

    public void setCandidateRecordDescriptorColumn(String candidateRecordDescriptorColumn) {
        ucd.setCandidateRecordDescriptorColumn(candidateRecordDescriptorColumn);
    }

    /**
     * Maps this property onto the delegate's client record descriptor column, mirroring the
     * getter.
     */
    public void setRecordDescriptorColumn(String clientRecordDescriptorColumn) {
        ucd.setClientRecordDescriptorColumn(clientRecordDescriptorColumn);
    }

    public void setChangedFlagColumn(String changedFlagColumn) {
        ucd.setChangedFlagColumn(changedFlagColumn);
    }

    public void setMergeSurvivorRoleColumn(String mergeSurvivorRoleColumn) {
        ucd.setMergeSurvivorRoleColumn(mergeSurvivorRoleColumn);
    }

    public void setOldCandidateIdColumn(String oldCandidateIdColumn) {
        ucd.setOldCandidateIdColumn(oldCandidateIdColumn);
    }

    public void setOldMatchingIdColumn(String oldClientIdColumn) {
        ucd.setOldMatchingIdColumn(oldClientIdColumn);
    }

    public void setOldUnificationRoleColumn(String oldUnificationRoleColumn) {
        ucd.setOldUnificationRoleColumn(oldUnificationRoleColumn);
    }

    public void setRuleNameColumn(String ruleNameColumn) {
        ucd.setRuleNameColumn(ruleNameColumn);
    }

    /**
     * The parameter name differs, but the value is stored as the match quality column.
     */
    public void setMatchQualityColumn(String matchResultColumn) {
        ucd.setMatchQualityColumn(matchResultColumn);
    }

    public void setUnificationRoleColumn(String unificationRoleColumn) {
        ucd.setUnificationRoleColumn(unificationRoleColumn);
    }
}
