/*
 * Describes one data-quality rule as a mutable bean: names and descriptive text, a type picked
 * from a fixed list, integer target and critical values, a boolean expression with a boolean when
 * condition, optional procedure and table names, error assignments and a float exposure
 * expression. Defaults let a new rule work without every field being set: when is "true",
 * errorAssignments is an empty array and the exposure expression wraps "0.0". setErrorAssignments
 * is the only setter that changes its input, turning null into an empty array.
 */
package com.garnolor.dqc.tasks.experimental.dqi;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;

import java.util.ArrayList;
import java.util.List;

@DisplayExpression("${name}")
public class Rule {

    private String name;

    private String code;
    private String shortDescription;
    private String description;
    private String type;
    private String category;
    /**
     * targetValue and criticalValue are ints that default to 0; nothing here checks their range or
     * how they relate to each other.
     */
    private int targetValue;
    private int criticalValue;
    private String expression;
    /**
     * The default condition is the text "true". setWhen stores anything it receives, including
     * null, so this default holds only until the first set.
     */
    private String when = "true";
    private String procedureName;
    private String tableName;
    /**
     * Starts as an empty array and, because setErrorAssignments replaces null, getErrorAssignments
     * never returns null.
     */
    private ErrorAssignment[] errorAssignments = new ErrorAssignment[0];
    /**
     * Defaults to the text "0.0", which fits the FLOAT return type declared on its getter;
     * setExposureValueExpression may later replace it with null.
     */
    private ExpressionWrapper exposureValueExpression = new ExpressionWrapper("0.0");

    @DisplayPriority(priority = 10)
    @Required
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @DisplayPriority(priority = 20)
    @Required
    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @DisplayPriority(priority = 30)
    @MultiLine(wrap = true)
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * expression and when both sit on the expressions tab, which this getter gives tab priority
     * 150; their display priorities 20 and 10 repeat the numbers used by getCode and getName, but
     * on a different tab.
     */
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @DisplayPriority(priority = 20)
    @PropertyTab(value = "propertyTab.dqi.expressions", priority = 150)
    @Required
    @ColumnWidth(30)
    public String getExpression() {
        return expression;
    }

    public void setExpression(String expression) {
        this.expression = expression;
    }

    /**
     * The value list names getTypesLOV by its fully qualified path in a string, so renaming or
     * moving that method means updating this string too.
     */
    @DisplayPriority(priority = 35)
    @ValueList(source = "com.garnolor.dqc.tasks.experimental.dqi.Rule.getTypesLOV")
    public String getType() {
        return type;
    }

    /**
     * setType does not check the value against getTypesLOV; any string, including null, is stored.
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * Builds a new raw List of five fixed type names on each call, so a caller changing the
     * returned list does not affect later calls.
     */
    @Invisible
    public static List getTypesLOV() {
        List lov = new ArrayList<>();
        lov.add("Accuracy");
        lov.add("Currency");
        lov.add("Completeness");
        lov.add("Validity");
        lov.add("Consistency");
        return lov;
    }

    @DisplayPriority(priority = 36)
    public String getCategory() {
        return category;
    }

    /**
     * The parameter is named metricType, but it sets category.
     */
    public void setCategory(String metricType) {
        this.category = metricType;
    }

    @DisplayPriority(priority = 21)
    public String getShortDescription() {
        return shortDescription;
    }

    public void setShortDescription(String shortDescription) {
        this.shortDescription = shortDescription;
    }

    @DisplayPriority(priority = 37)
    public int getTargetValue() {
        return targetValue;
    }

    public void setTargetValue(int targetValue) {
        this.targetValue = targetValue;
    }

    @DisplayPriority(priority = 38)
    public int getCriticalValue() {
        return criticalValue;
    }

    public void setCriticalValue(int criticalValue) {
        this.criticalValue = criticalValue;
    }

    @DisplayPriority(priority = 40)
    public String getProcedureName() {
        return procedureName;
    }

    public void setProcedureName(String procedureName) {
        this.procedureName = procedureName;
    }

    @DisplayPriority(priority = 42)
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @DisplayPriority(priority = 10)
    @PropertyTab("propertyTab.dqi.expressions")
    @Required
    public String getWhen() {
        return when;
    }

    public void setWhen(String when) {
        this.when = when;
    }

    @Expanded(expandInTree = true)
    @DisplayPriority(priority = 10)
    @PropertyTab(value = "propertyTab.dqi.assignments", priority = 200)
    public ErrorAssignment[] getErrorAssignments() {
        return errorAssignments;
    }

    /**
     * A null argument becomes a new empty array; a non-null array is stored as passed, without a
     * copy.
     */
    public void setErrorAssignments(ErrorAssignment[] errorAssignments) {
        if (errorAssignments == null) {
            errorAssignments = new ErrorAssignment[0];
        }
        this.errorAssignments = errorAssignments;
    }

    @Expression(returnType = DataTypeEnum.FLOAT)
    @DisplayPriority(priority = 30)
    @PropertyTab("propertyTab.dqi.expressions")
    public ExpressionWrapper getExposureValueExpression() {
        return exposureValueExpression;
    }

    public void setExposureValueExpression(ExpressionWrapper exposureValueExpression) {
        this.exposureValueExpression = exposureValueExpression;
    }
}
