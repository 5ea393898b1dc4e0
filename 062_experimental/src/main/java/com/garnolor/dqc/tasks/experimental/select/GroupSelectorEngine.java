/*
 * Configuration of a grouping-and-selection step with one input, a required out_result output and
 * an optional out_other output. It holds the groups, the results shared by all groups, a default
 * locale name, and the output columns that receive the group name and selection name. A listener
 * on the input copies its record format to both outputs, so selected copies and passed-through
 * records share the input layout. createComplexStep resolves the connected queues and builds a
 * GroupSelectorEngineInstance from this configuration.
 */
package com.garnolor.dqc.tasks.experimental.select;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(expertMode=true, smallIcon="icons/GroupSelectorEngine.small.png", largeIcon="icons/GroupSelectorEngine.large.png", category=@AlgorithmCategory("category.analyze"))
public class GroupSelectorEngine extends ComplexStepConfigBase {
    final EndPoint in = new EndPoint(this, "in", true, false, 1);
    final EndPoint outSelect = new EndPoint(this, "out_result", false, false, 1);
    /**
     * out_other is optional; records accepted by no group go here.
     */
    final EndPoint outOther = new EndPoint(this, "out_other", false, false, 0);
    private String groupName;
    private String selectionName;
    /**
     * Null by default; passed to LocaleUtil.getLocale when the instance is built, and used only by
     * results that have sorting.
     */
    private String defaultLocale = null;
    private Group[] groups = new Group[0];
    /**
     * These results are created once at runtime and appended to every group's own results.
     */
    private Result[] commonResults = new Result[0];

    public GroupSelectorEngine() {
        super("ER0Bobmztjt");
        in.addRecordFormatListener(new InListener());
    }

    public EndPoint[] getEndpoints() {
        return new EndPoint[] {in, outSelect, outOther};
    }

    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
        IQueueOutputEndpoint epIn = findOutQueue(in, epm);
        IQueueInputEndpoint epOutSel = findInQueue(outSelect, epm, true);
        IQueueInputEndpoint epOutOther = findInQueue(outOther, epm, false);
        // findInQueue is called with true only for out_result; when out_other is not connected,
        // rejected records are sent to NULL_ENDPOINT.
        if (epOutOther == null) epOutOther = IQueueInputEndpoint.NULL_ENDPOINT;

        return new GroupSelectorEngineInstance(this, epIn, epOutSel, epOutOther, context);
    }


    @DisplayName("label.groups")
    @DisplayPriority(priority=10)
    @Expanded
    public Group[] getGroups() {
        return groups;
    }

    public void setGroups(Group[] groups) {
        this.groups = groups != null ? groups : new Group[0];
    }

    @DisplayPriority(priority=30)
    @DisplayName("label.results")
    @Expanded
    public Result[] getCommonResults() {
        return commonResults;
    }

    public void setCommonResults(Result[] commonResults) {
        this.commonResults = commonResults != null ? commonResults : new Result[0];
    }


    public void setDefaultLocale(String dl) {
        this.defaultLocale = dl;
    }

    @DisplayName("label.default-locale")
    @ValueList(source="com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    @DisplayPriority(priority=50)
    public String getDefaultLocale() {
        return defaultLocale;
    }

    private class InListener implements IRecordFormatListener {


        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            // Reads the current format from the input instead of using newValue, and applies it to
            // both outputs.
            IRecordFormat fmt = in.getRecordFormat();
            outSelect.setRecordFormat(fmt);
            outOther.setRecordFormat(fmt);
        }
    }

    /**
     * Output column that receives the selection name of each emitted record; a blank value means
     * the name is not written.
     */
    @Column(expectedColumnTypes= DataTypeEnum.STRING)
    @DisplayPriority(priority=40)
    public String getSelectionName() {
        return selectionName;
    }

    public void setSelectionName(String selectionName) {
        this.selectionName = selectionName;
    }

    /**
     * Output column that receives the name of the group that selected the record; a blank value
     * means no binding.
     */
    @DisplayPriority(priority=20)
    @Column(expectedColumnTypes= DataTypeEnum.STRING)
    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }
}
