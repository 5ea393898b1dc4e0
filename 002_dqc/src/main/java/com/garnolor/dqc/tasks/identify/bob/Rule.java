/*
 * Holds one rule's configuration: a boolean "when" expression and an array of attribute sets.
 * validate checks each attribute set against the instance and merged formats, then reports
 * representative attribute names that occur more than once across all sets. populateMergedFmt lets
 * every set add its columns to the merged output format.
 */
package com.garnolor.dqc.tasks.identify.bob;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.HashSet;
import java.util.Set;

public class Rule {
    private AttributeSetCfg[] attributeSets = new AttributeSetCfg[0];
    private ExpressionWrapper when;

    public void validate(IValidationContext ctx, PathContext path, IRecordFormat instFmt, IRecordFormat mergeFmt) {
        PathContext apath = path.addProperty("attributeSets");
        // Each set is validated under its own indexed path, such as attributeSets[2], so messages
        // point at the set that caused them.
        for (int i = 0; i < attributeSets.length; i++) {
            attributeSets[i].validate(ctx, apath.addIndex(i), instFmt, mergeFmt);
        }
        validateReprAttributes(ctx, path.addProperty("attributeSets"));
    }

    /**
     * One name set is shared across all attribute sets, so a name repeated in two different sets
     * is also an error, and null names are skipped. Only later occurrences are reported: sets [a,
     * b] and [b] give one error, at set 1, attribute 0.
     */
    private void validateReprAttributes(IValidationContext ctx, PathContext path) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < attributeSets.length; i++) {
            AttributeCfgRepr[] attrs = attributeSets[i].getRepresentativeAttributes();
            for (int j = 0; j < attrs.length; j++) {
                String name = attrs[j].getName();
                if (name != null && !names.add(name)) {
                    ctx.addMessage(Severity.ERROR, "attrmerger.dupl_attributes", new Object[]{name}, path.addIndex(i).addProperty("representativeAttributes").addIndex(j).addProperty("name").getPath());
                }
            }
        }
    }

    @Expression(returnType = DataTypeEnum.BOOLEAN)
    public ExpressionWrapper getWhen() {
        return when;
    }

    public void setWhen(ExpressionWrapper when) {
        this.when = when;
    }

    @Expanded(expandInTree = true)
    @Required
    public AttributeSetCfg[] getAttributeSets() {
        return attributeSets;
    }

    public void setAttributeSets(AttributeSetCfg[] attributeSets) {
        // A null array becomes an empty one, so validate and RuleRuntime can read its length
        // without a null check.
        if (attributeSets == null) {
            attributeSets = new AttributeSetCfg[0];
        }
        this.attributeSets = attributeSets;
    }

    public void populateMergedFmt(IUpdateableRowFormat outFmt) {
        for (int i = 0; attributeSets != null && i < attributeSets.length; i++) {
            attributeSets[i].populateOutFmt(outFmt);
        }
    }
}
