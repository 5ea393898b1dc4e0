/*
 * Configures a unify step in an operation sequence by forwarding almost every property to one
 * UnificationConfigDelegate, which also listens for record format changes on the inner output
 * while the step is connected. The only setting kept here is the discarded-IDs choice: it decides
 * whether additionalOutputs exposes the extra "discardedIds" stream, and it is handed to the
 * runtime. The delegate built in the constructor is the same object that validation, compiler
 * lookup, column reporting and the runtime all read, so a property set through a setter is seen by
 * each of them. The annotated getters carry the accepted column types and the tab and priority
 * used to place each property.
 */
package com.garnolor.dqc.unify.config;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.IRecordReceiver;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.identify.GroupIdStrategy;
import com.garnolor.dqc.tasks.identify.grouping.IGroupingMethod;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingMeasure;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingMeasures;
import com.garnolor.dqc.tasks.identify.matcher.config.MatchingRule;
import com.garnolor.dqc.unify.common.IOperationRuntime;
import com.garnolor.dqc.unify.common.IOperationSequenceEntry;
import com.garnolor.dqc.unify.common.ProcessingMode;
import com.garnolor.dqc.unify.common.UnificationConfigDelegate;
import com.garnolor.dqc.unify.runtime.LostIdsWorker;
import com.garnolor.dqc.unify.runtime.OperationContext;
import com.garnolor.dqc.unify.runtime.UnifyOperationRuntime;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UnifyOperation extends OperationConfigBase {

    /**
     * Holds all unify settings except outputDiscardedIds; it is also registered as a record format
     * listener on the inner output between connect and disconnect, and it is passed as is into
     * UnifyOperationRuntime.
     */
    private final UnificationConfigDelegate ucd;

    /**
     * Static and filled once when the class loads, so every instance that exposes outputs returns
     * this same map object from additionalOutputs.
     */
    private static final Map<String, IRecordFormatProvider> ADDITIONAL_OUTPUTS;
    /**
     * Name of additional stream with lost/discarded entity IDs.
     */
    private static final String LOST_ID_EPNAME = "discardedIds";

    /**
     * Kept here rather than in the delegate; additionalOutputs and createRuntime read it directly
     * on each call, so changing it needs no notification through onPropertiesChanged.
     */
    private DiscardedIdsSpecification outputDiscardedIds;


    static {
        ADDITIONAL_OUTPUTS = new HashMap<>();
        // The stream name used as the key here is the same one createRuntime looks up in
        // connectedOutputs, which ties the exposed output to the receiver given to the runtime.
        ADDITIONAL_OUTPUTS.put(LOST_ID_EPNAME, LostIdsWorker.RFP);
    }

    public UnifyOperation() {
        // Starts at NONE, so a new operation exposes no extra stream until the setting is changed.
        outputDiscardedIds = DiscardedIdsSpecification.NONE;
        ucd = new UnificationConfigDelegate(true);
    }

    @Override
    public void connect(IOperationSequenceEntry outerInput, IRecordFormatProvider outerOutput, IRecordFormatProvider innerOutput) {
        // The base class is connected first; the delegate is then added as a listener on the inner
        // output so it follows format changes of the records it configures.
        super.connect(outerInput, outerOutput, innerOutput);

        innerOutput.addRecordFormatListener(ucd);
    }

    @Override
    public void disconnect(IRecordFormatProvider outerOutput, IRecordFormatProvider innerOutput) {
        super.disconnect(outerOutput, innerOutput);

        // Removing the listener from the same inner output it was added to in connect keeps the
        // delegate from still receiving format events from a provider the step is no longer
        // attached to.
        innerOutput.removeRecordFormatListener(ucd);
    }

    @Override
    public void onPropertiesChanged() {
        // Only the delegate is notified, because every property except outputDiscardedIds is
        // stored there.
        ucd.onPropertiesChanged();
    }

    @Override
    public void validate(ProcessingMode mode, IValidationContext ctx, PathContext root) {
        // General validation runs first, then the attribute check; the mode does not affect the
        // first call.
        ucd.validate(ctx, root);

        // attributes for an incremental run
        ucd.validateAttributes(mode != ProcessingMode.NONINCREMENTAL, ctx, root);

    }

    @Override
    public Map<String, IRecordFormatProvider> additionalOutputs() {
        // Only NONE hides the extra stream; CANDIDATE, MATCHING and BOTH all expose the same
        // single "discardedIds" output in the format of LostIdsWorker.RFP, and the runtime writes
        // into it only the kinds of IDs the setting asks for.
        if (outputDiscardedIds == DiscardedIdsSpecification.NONE) {
            return NO_ADDITIONAL_OUTPUTS;
        }
        return ADDITIONAL_OUTPUTS;
    }


    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // The inherited outer and inner compilers are both passed, and the delegate picks one for
        // the given property path.
        return ucd.getCompilerFor(propertyPath, outerCompiler, innerCompiler);
    }


    @Override
    public boolean applicableForWriter() {
        // Returns true whatever the configuration.
        return true;
    }

    @Override
    public void addImportantColumns(Set<String> columns) {
        // Set.add leaves the set unchanged when a column name is already present, so repeated
        // calls or names shared with other steps cause no duplicates.
        columns.add(ucd.getCandidateIdColumn());
        columns.add(ucd.getMatchingIdColumn());
        columns.add(ucd.getUnificationRoleColumn());
        // The merge survivor role column is reported only when the pivot is not used as survivor;
        // with usePivotAsSurvivor true, only the three columns above are added.
        if (!ucd.isUsePivotAsSurvivor()) {
            columns.add(ucd.getMergeSurvivorRoleColumn());
        }
    }


    @Override
    public IOperationRuntime createRuntime(int pos, OperationContext context, Map<String, IRecordReceiver> connectedOutputs) throws IOException {
        // Map.get returns null when connectedOutputs holds no entry under "discardedIds", so in
        // that case the runtime receives a null receiver together with the current setting.
        return new UnifyOperationRuntime(pos, ucd, context, connectedOutputs.get(LOST_ID_EPNAME), outputDiscardedIds);
    }


    /**
     * Returns columns to group by
     */
    @Override
    public String[] groupByColumns() {
        // A column counts as unset when trimToNull gives null, so the result depends only on which
        // of the two ID columns are set after that call.
        String canId = StringUtil.trimToNull(ucd.getCandidateIdColumn());
        String cliId = StringUtil.trimToNull(ucd.getMatchingIdColumn());

        // Candidate comes before matching when both are set: with "cand" and "match" the result is
        // {"cand", "match"}; with only "match" it is {"match"}; with neither it is null rather
        // than an empty array.
        if (canId == null) {
            if (cliId == null) {
                return null;
            }
            return new String[]{cliId};
        } else {
            if (cliId == null) {
                return new String[]{canId};
            }
            return new String[]{canId, cliId};
        }
    }


    /**
     * Delegates to a different delegate method than getMatchingMeasures, returning a
     * MatchingMeasures object rather than the array.
     */
    public MatchingMeasures _getMatchingMeasures() {
        return ucd._getMatchingMeasures();
    }

    @PropertyTab(value = "propertyTab.groups", priority = 250)
    @Expanded
    public IGroupingMethod[] getGroups() {
        return ucd.getGroups();
    }

    public void setGroups(IGroupingMethod[] groups) {
        this.ucd.setGroups(groups);
    }

    /**
     * Marked required, yet groupByColumns still copes with this value being unset.
     */
    @Required
    @Column(expectedColumnTypes = {DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.LONG})
    @PropertyTab(value="propertyTab.bindings", priority=150)
    @DisplayPriority(priority = 1)
    public String getCandidateIdColumn() {
        return ucd.getCandidateIdColumn();
    }

    @Required
    @Column(expectedColumnTypes = {DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.LONG})
    @PropertyTab(value="propertyTab.bindings", priority=150)
    @DisplayPriority(priority = 2)
    public String getMatchingIdColumn() {
        return ucd.getMatchingIdColumn();
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyTab(value="propertyTab.bindings", priority=150)
    @DisplayPriority(priority = 6)
    public String getCandidateRecordDescriptorColumn() {
        return ucd.getCandidateRecordDescriptorColumn();
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyTab(value="propertyTab.bindings", priority=150)
    @DisplayPriority(priority = 7)
    public String getRecordDescriptorColumn() {
        // Backed by the delegate's client record descriptor column, so the property name differs
        // from the delegate's.
        return ucd.getClientRecordDescriptorColumn();
    }

    public OrderBy[] getDefaultPivotSelectionRule() {
        return ucd.getDefaultPivotSelectionRule();
    }

    @DisplayName("label.default-locale")
    @ValueList(source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    public String getDefaultLocale() {
        return ucd.getDefaultLocale();
    }

    public MatchingRule[] getDefaultMatchingRules() {
        return ucd.getDefaultMatchingRules();
    }

    public int getDefaultMaxIterations() {
        return ucd.getDefaultMaxIterations();
    }

    @PropertyTab(value = "propertyTab.incr", priority = 200)
    @DisplayPriority(priority = 160)
    public OrderBy[] getDefaultMergeSurvivorSelectionRule() {
        return ucd.getDefaultMergeSurvivorSelectionRule();
    }

    @PropertyTab(value = "propertyTab.incr", priority = 200)
    @DisplayPriority(priority = 190)
    public GroupIdStrategy getGroupIdStrategy() {
        return ucd.getGroupIdStrategy();
    }

    @Column(expectedColumnTypes = {DataTypeEnum.BOOLEAN})
    @PropertyTab(value = "propertyTab.incr", priority = 200)
    @DisplayPriority(priority = 300)
    public String getUnificationChangeStatusColumn() {
        // Backed by the delegate's changed flag column, so this property and
        // setUnificationChangeStatusColumn read and write the same delegate value under a
        // different name.
        return ucd.getChangedFlagColumn();
    }

    public MatchingMeasure[] getMatchingMeasures() {
        return ucd.getMatchingMeasures();
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyTab(value = "propertyTab.incr", priority = 200)
    @DisplayPriority(priority = 150)
    public String getMergeSurvivorRoleColumn() {
        // Reported by addImportantColumns only while usePivotAsSurvivor is false.
        return ucd.getMergeSurvivorRoleColumn();
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.LONG})
    @PropertyTab(value = "propertyTab.incr", priority = 200)
    @DisplayPriority(priority = 200)
    public String getOldCandidateIdColumn() {
        return ucd.getOldCandidateIdColumn();
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING, DataTypeEnum.INTEGER, DataTypeEnum.LONG})
    @PropertyTab(value = "propertyTab.incr", priority = 200)
    @DisplayPriority(priority = 210)
    public String getOldMatchingIdColumn() {
        return ucd.getOldMatchingIdColumn();
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyTab(value = "propertyTab.incr", priority = 200)
    @DisplayPriority(priority = 220)
    public String getOldUnificationRoleColumn() {
        return ucd.getOldUnificationRoleColumn();
    }

    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyTab(value = "propertyTab.bindings", priority = 150)
    @DisplayPriority(priority = 4)
    public String getRuleNameColumn() {
        return ucd.getRuleNameColumn();
    }

    @Column(expectedColumnTypes = {DataTypeEnum.FLOAT})
    @PropertyTab(value="propertyTab.bindings", priority=150)
    @DisplayPriority(priority = 5)
    public String getMatchQualityColumn() {
        return ucd.getMatchQualityColumn();
    }

    @Required
    @Column(expectedColumnTypes = {DataTypeEnum.STRING})
    @PropertyTab(value="propertyTab.bindings", priority=150)
    @DisplayPriority(priority = 3)
    public String getUnificationRoleColumn() {
        return ucd.getUnificationRoleColumn();
    }

    @PropertyTab(value = "propertyTab.incr", priority = 200)
    @DisplayPriority(priority = 100)
    public boolean isUsePivotAsSurvivor() {
        // Also decides whether addImportantColumns includes the merge survivor role column.
        return ucd.isUsePivotAsSurvivor();
    }

    public void setCandidateIdColumn(String candidateIdColumn) {
        ucd.setCandidateIdColumn(candidateIdColumn);
    }

    public void setMatchingIdColumn(String matchingIdColumn) {
        ucd.setMatchingIdColumn(matchingIdColumn);
    }

    public void setCandidateRecordDescriptorColumn(String candidateRecordDescriptorColumn) {
        ucd.setCandidateRecordDescriptorColumn(candidateRecordDescriptorColumn);
    }

    public void setRecordDescriptorColumn(String clientRecordDescriptorColumn) {
        // Writes the delegate's client record descriptor column, the same value
        // getRecordDescriptorColumn returns.
        ucd.setClientRecordDescriptorColumn(clientRecordDescriptorColumn);
    }

    public void setDefaultPivotSelectionRule(OrderBy[] defaultPivotSelectionRule) {
        ucd.setDefaultPivotSelectionRule(defaultPivotSelectionRule);
    }

    public void setDefaultLocale(String locale) {
        ucd.setDefaultLocale(locale);
    }

    public void setDefaultMatchingRules(MatchingRule[] defaultMatchingRules) {
        ucd.setDefaultMatchingRules(defaultMatchingRules);
    }

    public void setDefaultMaxIterations(int maxIterations) {
        ucd.setDefaultMaxIterations(maxIterations);
    }

    public void setDefaultMergeSurvivorSelectionRule(OrderBy[] defaultMergeSurvivalSelectionRule) {
        ucd.setDefaultMergeSurvivorSelectionRule(defaultMergeSurvivalSelectionRule);
    }

    public void setGroupIdStrategy(GroupIdStrategy clusterIdStrategy) {
        ucd.setGroupIdStrategy(clusterIdStrategy);
    }

    public void setUnificationChangeStatusColumn(String changedFlagColumn) {
        // Writes the delegate's changed flag column, read back through
        // getUnificationChangeStatusColumn.
        ucd.setChangedFlagColumn(changedFlagColumn);
    }

    public void setMatchingMeasures(MatchingMeasure[] matchingMeasures) {
        ucd.setMatchingMeasures(matchingMeasures);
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

    public void setRuleNameColumn(String matchedRulesColumn) {
        ucd.setRuleNameColumn(matchedRulesColumn);
    }

    public void setMatchQualityColumn(String matchedRulesColumn) {
        ucd.setMatchQualityColumn(matchedRulesColumn);
    }

    public void setUnificationRoleColumn(String unificationRoleColumn) {
        ucd.setUnificationRoleColumn(unificationRoleColumn);
    }

    public void setUsePivotAsSurvivor(boolean usePivotAsSurvival) {
        // Changing this changes which columns addImportantColumns reports.
        ucd.setUsePivotAsSurvivor(usePivotAsSurvival);
    }

    @Required
    @PropertyTab(value = "propertyTab.incr", priority = 200)
    @DisplayPriority(priority = 350)
    public DiscardedIdsSpecification getOutputDiscardedIds() {
        return outputDiscardedIds;
    }

    public void setOutputDiscardedIds(DiscardedIdsSpecification outputLostIds) {
        // Takes effect on the next call to additionalOutputs or createRuntime; a null value is not
        // NONE, so additionalOutputs would then return the stream map.
        outputDiscardedIds = outputLostIds;
    }

    /**
     * Only NONE is tested by this class, in additionalOutputs; the other three values are passed
     * unchanged into the runtime.
     */
    public enum DiscardedIdsSpecification {
        /**
         * don't produce discard ids
         */
        NONE,

        /**
         * produce discarded candidate ids
         */
        CANDIDATE,
        /**
         * produce discarded matching ids
         */
        MATCHING,
        /**
         * produce both
         */
        BOTH
    }
}
