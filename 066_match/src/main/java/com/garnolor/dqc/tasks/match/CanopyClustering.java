/*
 * Holds and checks the settings of a canopy clustering step that has one input and one output
 * endpoint. A listener registered in the constructor copies each new record format of the input
 * endpoint onto the output endpoint. createComplexStep looks up the queue endpoints linked to epIn
 * and epOut in the supplied mappings and passes them, with this configuration and the context, to
 * CanopyClusteringInstance. validateStep requires at least one component. It also requires
 * minimalIndex, looseThreshold and tightThreshold to lie in 0 to 1, with tightThreshold not below
 * looseThreshold.
 */
package com.garnolor.dqc.tasks.match;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.reflect.ObjectUtils;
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
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.components.OrderBy;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepPoint;
import com.garnolor.dqc.tasks.match.internal.runtime.CanopyClusteringInstance;

/**
 * Canopy clustering step.
 *
 */
@Algorithm(largeIcon = "icons/CanopyClustering.large.png", smallIcon = "icons/CanopyClustering.small.png",
        category = @AlgorithmCategory(value = "category.match_lookup", smallIcon = "icons/category.unification.small.png"))
public class CanopyClustering extends ComplexStepConfigBase implements IMRStepPoint {

    /**
     * Input endpoint named "in"; the InListener added in the constructor is what keeps epOut's
     * format in step with it.
     */
    private EndPoint epIn = new EndPoint(this, "in", true, false, 1);
    private EndPoint epOut = new EndPoint(this, "out", false, false, 1);

    /**
     * Starts empty, and setComponents turns null into an empty array, so an unconfigured step is
     * reported by validateStep as noComponents.
     */
    private Component[] components = new Component[0];
    /**
     * The defaults 0.95 and 0.90 lie inside 0 to 1 and keep tight above loose, so a fresh step
     * passes the threshold checks in validateStep.
     */
    private double tightThreshold = 0.95;
    private double looseThreshold = 0.90;
    /**
     * 0.0 is the lowest value validateStep accepts for this index.
     */
    private double minimalIndex = 0.0;
    /**
     * Defaults to TIGHT; the getter is marked required, so the property editor expects a value.
     */
    private Type type = Type.TIGHT;
    /**
     * These three hold column names rather than data; their getters declare the expected types as
     * LONG, STRING and STRING.
     */
    private String clusterIdColumn;
    private String clusterRoleColumn;
    private String recordDescriptorColumn;

    /**
     * Null until set; the getter draws its choices from LocaleUtil.getAvailableLocales.
     */
    private String locale = null;

    /**
     * Starts empty, and setSortOrder turns null into an empty array.
     */
    private OrderBy[] sortOrder = new OrderBy[0];
    /**
     * Column name; the getter declares FLOAT as its expected type.
     */
    private String averageIndex;

    public CanopyClustering() {
        super("ER0Nbudi");
        // Registering here means epOut follows every format change of epIn from the moment the
        // step exists.
        epIn.addRecordFormatListener(new InListener());
    }

    /**
     * Builds a new array on each call, with the input endpoint first and the output endpoint
     * second.
     */
    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[]{
                epIn, epOut
        };
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The queue end that feeds epIn becomes the instance's source of records.
        IQueueOutputEndpoint qOut = findOutQueue(epIn, epm);
        // The queue end attached to epOut receives the instance's output records.
        IQueueInputEndpoint qIn = findInQueue(epOut, epm, true);
        return new CanopyClusteringInstance(this, qOut, qIn, context);
    }

    private class InListener implements IRecordFormatListener {

        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            epOut.setRecordFormat(newValue);
        }
    }

    @Override
    protected void validateStep(IValidationContext ctx) {
        // One PathContext serves every check, and each message is tied to the property it names.
        PathContext path = new PathContext();

        // Validate configuration
        if (components == null || components.length == 0) {
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.noComponents", null, path.addProperty("components"));
        }

        // The checks are independent, so one pass can report several errors; for example, tight
        // 1.2 with loose 0.9 yields only badTightThreshold.
        if (getMinimalIndex() < 0.0 || getMinimalIndex() > 1.0) {
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.badMinimalIndex", null, path.addProperty("minimalIndex"));
        }

        if (getLooseThreshold() < 0.0 || getLooseThreshold() > 1.0) {
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.badLooseThreshold", null, path.addProperty("looseThreshold"));
        }

        if (getTightThreshold() < 0.0 || getTightThreshold() > 1.0) {
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.badTightThreshold", null, path.addProperty("tightThreshold"));
        }

        // Strict comparison, so equal thresholds such as 0.9 and 0.9 pass. With loose 0.95 and
        // tight 0.90 the same error is put on both properties, so either field can be fixed.
        if (getTightThreshold() < getLooseThreshold()) {
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.badThresholdsRelation", null, path.addProperty("looseThreshold"));
            ctx.addMessage(Severity.ERROR, "match.canopyClustering.error.badThresholdsRelation", null, path.addProperty("tightThreshold"));
        }
    }

    @Column(expectedColumnTypes = DataTypeEnum.FLOAT)
    @DisplayPriority(priority = 20)
    @PropertyCategory(value = "propertyTab.bindings", priority = 10)
    public String getAverageIndex() {
        return averageIndex;
    }

    public void setAverageIndex(String averageIndex) {
        this.averageIndex = averageIndex;
    }

    @Column(expectedColumnTypes = DataTypeEnum.LONG)
    @DisplayPriority(priority = 30)
    @PropertyCategory(value = "propertyTab.bindings", priority = 10)
    public String getClusterIdColumn() {
        return clusterIdColumn;
    }

    public void setClusterIdColumn(String clusterIdColumn) {
        this.clusterIdColumn = clusterIdColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 40)
    @PropertyCategory(value = "propertyTab.bindings", priority = 10)
    public String getClusterRoleColumn() {
        return clusterRoleColumn;
    }

    public void setClusterRoleColumn(String clusterRoleColumn) {
        this.clusterRoleColumn = clusterRoleColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @DisplayPriority(priority = 50)
    @PropertyCategory(value = "propertyTab.bindings", priority = 10)
    public String getRecordDescriptorColumn() {
        return recordDescriptorColumn;
    }

    public void setRecordDescriptorColumn(String recordDescriptorColumn) {
        this.recordDescriptorColumn = recordDescriptorColumn;
    }

    @DisplayPriority(priority = 80)
    @Expanded
    public Component[] getComponents() {
        return components;
    }

    /**
     * Null is stored as an empty array, so getComponents returns a non-null array after any call
     * to this setter.
     */
    public void setComponents(Component[] components) {
        this.components = ObjectUtils.nvl(components, new Component[0]);
    }

    @DisplayName("label.locale")
    @ValueList(source = "com.garnolor.dqc.commons.util.LocaleUtil.getAvailableLocales")
    @DisplayPriority(priority = 60)
    public String getLocale() {
        return locale;
    }

    public void setLocale(String locale) {
        this.locale = locale;
    }

    @Required
    @DisplayPriority(priority = 70)
    @DisplayName("label.output")
    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }

    @DisplayPriority(priority = 80)
    @PropertyTab(value = "propertyTab.selectionRules", priority = 200)
    public double getLooseThreshold() {
        return looseThreshold;
    }

    /**
     * Setters for the three thresholds accept any value; only validateStep reports out-of-range
     * ones.
     */
    public void setLooseThreshold(double looseThreshold) {
        this.looseThreshold = looseThreshold;
    }

    @DisplayPriority(priority = 90)
    @PropertyTab(value = "propertyTab.selectionRules", priority = 200)
    public double getTightThreshold() {
        return tightThreshold;
    }

    public void setTightThreshold(double tightThreshold) {
        this.tightThreshold = tightThreshold;
    }

    @DisplayPriority(priority = 100)
    @PropertyTab(value = "propertyTab.selectionRules", priority = 200)
    public double getMinimalIndex() {
        return minimalIndex;
    }

    public void setMinimalIndex(double minimalIndex) {
        this.minimalIndex = minimalIndex;
    }

    @DisplayName("label.sort")
    @Expanded
    @DisplayPriority(priority = 110)
    @PropertyTab(value = "propertyTab.selectionRules", priority = 200)
    public OrderBy[] getSortOrder() {
        return sortOrder;
    }

    /**
     * Null is stored as an empty array, as in setComponents.
     */
    public void setSortOrder(OrderBy[] sortOrder) {
        this.sortOrder = ObjectUtils.nvl(sortOrder, new OrderBy[0]);
    }

}
