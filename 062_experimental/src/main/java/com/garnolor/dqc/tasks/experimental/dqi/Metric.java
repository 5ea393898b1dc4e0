/*
 * Holds the settings of one data-quality metric as a mutable bean with no logic of its own:
 * identifying text (id, business term, data element), a score column, and four measures called
 * populated, valid content, complete and current. Each measure has the same three parts: a
 * required expression declared to return BOOLEAN, an optional multi-line rule text and an optional
 * column restricted to INTEGER. All annotations sit on the getters. The setters store whatever
 * they are given, so the class itself enforces none of its @Required markings and accepts null or
 * empty strings.
 */
package com.garnolor.dqc.tasks.experimental.dqi;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;

/**
 * The display expression refers only to businessTerm, so id and dataElement play no part in the
 * displayed text.
 */
@DisplayExpression("${businessTerm}")
public class Metric {

    private String businessTerm;
    private String dataElement;
    private String scoreColumn;
    /**
     * Per measure the fields come in threes (Expression, Rule, Column), repeated for populated,
     * validContent, complete and current.
     */
    private String populatedExpression;
    private String populatedRule;
    private String validContentExpression;
    private String validContentRule;
    private String completeExpression;
    private String completeRule;
    private String currentExpression;
    private String currentRule;
    /**
     * id is declared among the measure fields, but its getter belongs to the general category.
     */
    private String id;
    private String populatedColumn;
    private String validContentColumn;
    private String completeColumn;
    private String currentColumn;

    /**
     * businessTerm, dataElement, scoreColumn and id share the general category with category
     * priority 1, and all four are marked required.
     */
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.cii.general", priority = 1)
    @Required
    public String getBusinessTerm() {
        return businessTerm;
    }

    public void setBusinessTerm(String businessTerm) {
        this.businessTerm = businessTerm;
    }


    @PropertyCategory(value = "propertyCategory.cii.general", priority = 1)
    @DisplayPriority(priority = 20)
    @Required
    public String getDataElement() {
        return dataElement;
    }

    public void setDataElement(String dataElement) {
        this.dataElement = dataElement;
    }

    @PropertyCategory(value = "propertyCategory.cii.general", priority = 1)
    @DisplayPriority(priority = 30)
    @Column(expectedColumnTypes = {DataTypeEnum.INTEGER })
    @Required
    public String getScoreColumn() {
        return scoreColumn;
    }

    public void setScoreColumn(String scoreColumn) {
        this.scoreColumn = scoreColumn;
    }

    /**
     * Display priorities per measure are: populated rule 40, expression 50, column 51; valid
     * content 60, 70, 61; complete 80, 90, 91; current 100, 110, 111. The four measures' number
     * ranges therefore never overlap.
     */
    @PropertyCategory("propertyCategory.cii.calculations")
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @DisplayPriority(priority = 50)
    @Required
    public String getPopulatedExpression() {
        return populatedExpression;
    }

    public void setPopulatedExpression(String populatedExpression) {
        this.populatedExpression = populatedExpression;
    }

    /**
     * The rule text is optional and marked multi-line with wrapping; nothing in this class ties it
     * to the expression of the same measure.
     */
    @PropertyCategory("propertyCategory.cii.calculations")
    @DisplayPriority(priority = 40)
    @MultiLine(wrap = true)
    public String getPopulatedRule() {
        return populatedRule;
    }

    public void setPopulatedRule(String populatedRule) {
        this.populatedRule = populatedRule;
    }


    /**
     * This optional per-measure column is limited to INTEGER, like scoreColumn; the same holds for
     * the other three measure columns.
     */
    @PropertyCategory("propertyCategory.cii.calculations")
    @Column(expectedColumnTypes = {DataTypeEnum.INTEGER })
    @DisplayPriority(priority = 51)
    public String getPopulatedColumn() {
        return populatedColumn;
    }

    public void setPopulatedColumn(String populatedColumn) {
        this.populatedColumn = populatedColumn;
    }

    @PropertyCategory("propertyCategory.cii.calculations")
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @DisplayPriority(priority = 70)
    @Required
    public String getValidContentExpression() {
        return validContentExpression;
    }

    /**
     * The parameter is named validContextExpression but is stored into validContentExpression;
     * setValidContentRule below follows the same pattern.
     */
    public void setValidContentExpression(String validContextExpression) {
        this.validContentExpression = validContextExpression;
    }

    @PropertyCategory("propertyCategory.cii.calculations")
    @DisplayPriority(priority = 60)
    @MultiLine(wrap = true)
    public String getValidContentRule() {
        return validContentRule;
    }

    public void setValidContentRule(String validContextRule) {
        this.validContentRule = validContextRule;
    }

    @PropertyCategory("propertyCategory.cii.calculations")
    @Column(expectedColumnTypes = {DataTypeEnum.INTEGER })
    @DisplayPriority(priority = 61)
    public String getValidContentColumn() {
        return validContentColumn;
    }

    public void setValidContentColumn(String validContentColumn) {
        this.validContentColumn = validContentColumn;
    }

    @PropertyCategory("propertyCategory.cii.calculations")
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @DisplayPriority(priority = 90)
    @Required
    public String getCompleteExpression() {
        return completeExpression;
    }

    public void setCompleteExpression(String completeExpression) {
        this.completeExpression = completeExpression;
    }

    @PropertyCategory("propertyCategory.cii.calculations")
    @DisplayPriority(priority = 80)
    @MultiLine(wrap = true)
    public String getCompleteRule() {
        return completeRule;
    }

    public void setCompleteRule(String completeRule) {
        this.completeRule = completeRule;
    }

    @PropertyCategory("propertyCategory.cii.calculations")
    @Column(expectedColumnTypes = {DataTypeEnum.INTEGER })
    @DisplayPriority(priority = 91)
    public String getCompleteColumn() {
        return completeColumn;
    }

    public void setCompleteColumn(String completeColumn) {
        this.completeColumn = completeColumn;
    }

    @PropertyCategory("propertyCategory.cii.calculations")
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @DisplayPriority(priority = 110)
    @Required
    public String getCurrentExpression() {
        return currentExpression;
    }

    public void setCurrentExpression(String currentExpression) {
        this.currentExpression = currentExpression;
    }

    @PropertyCategory("propertyCategory.cii.calculations")
    @DisplayPriority(priority = 100)
    @MultiLine(wrap = true)
    public String getCurrentRule() {
        return currentRule;
    }

    public void setCurrentRule(String currentRule) {
        this.currentRule = currentRule;
    }

    @PropertyCategory("propertyCategory.cii.calculations")
    @DisplayPriority(priority = 111)
    @Column(expectedColumnTypes = {DataTypeEnum.INTEGER })
    public String getCurrentColumn() {
        return currentColumn;
    }

    public void setCurrentColumn(String currentColumn) {
        this.currentColumn = currentColumn;
    }

    /**
     * Priority 9 is the smallest value in the class, one below businessTerm's 10.
     */
    @DisplayPriority(priority = 9)
    @PropertyCategory(value = "propertyCategory.cii.general", priority = 1)
    @Required
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
