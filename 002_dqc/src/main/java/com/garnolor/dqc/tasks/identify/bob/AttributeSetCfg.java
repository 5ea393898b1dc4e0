package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

/**
 * Configuration of attribute set. Attributes configured here will be populated either into merged
 * output record (representative attributes) or into re-enterable stream of original input records.
 */
@DisplayExpression("${$comment}")
public class AttributeSetCfg {

    private static final AttributeCfgRepr[] EMPTY_ATTR_REPR = new AttributeCfgRepr[0];
    private static final AttributeCfgInst[] EMPTY_ATTR_INST = new AttributeCfgInst[0];

    private ExpressionWrapper acceptanceCondition;

    @SuppressWarnings("checkstyle:JavadocVariable")
    private AggregatingOrderBy[] selectionRules = new AggregatingOrderBy[0];

    @SuppressWarnings("checkstyle:JavadocVariable")
    private AttributeCfgInst[] instanceAttributes = EMPTY_ATTR_INST;
    @SuppressWarnings("checkstyle:JavadocVariable")
    private AttributeCfgRepr[] representativeAttributes = EMPTY_ATTR_REPR;


    /**
     * Validates this entity
     *
     * @param ctx validation context
     * @param path path to this object
     * @param instFmt input format
     * @param mergeFmt output format
     */
    public void validate(
                         IValidationContext ctx,
                         PathContext path,
                         IRecordFormat instFmt,
                         IRecordFormat mergeFmt) {
        // At least one attribute of either kind is required; an empty set produces an error but
        // validation of the lists still runs.
        if (instanceAttributes.length == 0 && representativeAttributes.length == 0) {
            ctx.addMessage(Severity.ERROR, "attrmerger.no_attributes", null, path.getPath());
        }
        validateAttributes(ctx, path.addProperty("representativeAttributes"), representativeAttributes, mergeFmt);
        validateAttributes(ctx, path.addProperty("instanceAttributes"), instanceAttributes, instFmt);
    }

    private void validateAttributes(IValidationContext ctx, PathContext path, AttributeCfg[] attrs, IRecordFormat outFmt) {
        for (int i = 0; i < attrs.length; i++) {
            attrs[i].validate(outFmt, ctx, path.addIndex(i));
        }
    }

    /**
     * @return listing of all attributes to be populated into each input records of the group
     */
    @Expanded
    @PropertyTab(value = "propertyTab.bob.instanceColumns", priority = 150)
    public AttributeCfgInst[] getInstanceAttributes() {
        return instanceAttributes;
    }

    /**
     * Sets given group of attributes as attributes to be populated into each input records of the
     * group
     *
     * @param attributes new attributes to set
     */
    public void setInstanceAttributes(AttributeCfgInst[] attributes) {
        // Null is normalised to an empty array so callers can iterate without null checks; the
        // same holds for the other setters.
        this.instanceAttributes = (attributes == null) ? EMPTY_ATTR_INST : attributes;
    }

    /**
     * @return listing of all attributes to be populated into representative (merged) output record
     */
    @Expanded
    @PropertyTab(value = "propertyTab.bob.representativeColumns", priority = 100)
    public AttributeCfgRepr[] getRepresentativeAttributes() {
        return representativeAttributes;
    }

    /**
     * Sets given group of attributes as attributes to be populated into representative (merged) output
     * record
     *
     * @param attributes new attributes to set
     */
    public void setRepresentativeAttributes(AttributeCfgRepr[] attributes) {
        this.representativeAttributes = attributes == null ? EMPTY_ATTR_REPR : attributes;
    }

    /**
     * @return rules which define, which input record will be taken as representative to build the
     * merged group - each group is reduces to one output record.
     */
    @Expanded
    @PropertyTab(value = "propertyTab.selectionRules", priority = 160)
    public AggregatingOrderBy[] getSelectionRules() {
        return selectionRules;
    }

    /**
     * Sets selection rules - see {@link AttributeSetCfg#getSelectionRules()}
     *
     * @param selectionRules new selection rules to set
     */
    public void setSelectionRules(final AggregatingOrderBy[] selectionRules) {
        this.selectionRules = (selectionRules == null) ? new AggregatingOrderBy[0] : selectionRules;
    }

    /**
     * @return expression that evaluates to true if the record is suitable to be group representative.
     * Any other value rejects the record
     */
    @Expression(returnType = DataTypeEnum.BOOLEAN)
    @PropertyTab("propertyTab.selectionRules")
    public ExpressionWrapper getAcceptanceCondition() {
        return acceptanceCondition;
    }

    /**
     * Sets acceptance condition -- see {@link AttributeSetCfg#getAcceptanceCondition()}
     *
     * @param when new expression to set
     */
    public void setAcceptanceCondition(final ExpressionWrapper when) {
        this.acceptanceCondition = when;
    }

    /**
     * Populates output format using configuration of representative attributes
     *
     * @param outFmt output format
     */
    public void populateOutFmt(IUpdateableRowFormat outFmt) {
        for (int i = 0; i < representativeAttributes.length; i++) {
            representativeAttributes[i].populateOutFmt(outFmt);
        }
    }
}
