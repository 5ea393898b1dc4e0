/*
 * Helper methods shared by scoring tasks for checking configured column names against a record
 * format and for binding them. The check methods add an error message per missing column and per
 * column whose type differs from the expected one, and do not stop at the first problem.
 * createBindings splits a comma-separated list into read-write bindings in list order.
 */
package com.garnolor.dqc.tasks.common.scoring;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.IModelElement;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.messages.Severity;

/**
 * Utility Class for validation of scoring columns and creating their bindings.
 */
public class ScoringUtils {

    /**
     * Null or blank input is silently accepted. Only maxCount of 1 changes behaviour, taking the
     * whole trimmed string as one column name even if it contains commas; any other value splits
     * on commas without limiting the count.
     */
    public static void checkColumns(String cols, DataTypeEnum ct, IRecordFormat fmt, ModelMessages mm,
                                    IModelElement referenceElement, int maxCount) {
        cols = StringUtil.trimToNull(cols);
        if(cols == null)
            return;
        String[] cc;
        if(maxCount == 1) {
            cc = new String[] {cols};
        }
        else {
            cc = StringUtil.split(cols, ',');
        }
        for(int i = 0; i < cc.length; i++) {
            String c = cc[i].trim();
            ColumnInfo ci = fmt.getColumnByName(c);
            if(ci == null) {
                mm.addMessage(new ModelMessage(referenceElement, Severity.ERROR, "tasks.common.scoring.columnNotFound", c));
            }
            else {
                // A null expected type skips the type check, so only existence is verified.
                if((ct != null) && (ct != ci.getType().toEnum())) {
                    mm.addMessage(new ModelMessage(referenceElement, Severity.ERROR, "tasks.common.scoring.incompatibleColumn", new Object[] {c, ct.toString(), ci.getType().toString()}));
                }
            }
        }
    }

    /**
     * Unlike checkColumns, the name is not trimmed, and a null or blank name goes straight to the
     * format lookup.
     */
    public static void checkColumn(String c, DataTypeEnum ct, IRecordFormat fmt, ModelMessages mm,
                                   IModelElement referenceElement) {
        ColumnInfo ci = fmt.getColumnByName(c);
        if(ci == null) {
            mm.addMessage(new ModelMessage(referenceElement, Severity.ERROR, "tasks.common.scoring.columnNotFound", c));
            return;
        }
        if((ct != null) && (ct != ci.getType().toEnum())) {
            mm.addMessage(new ModelMessage(referenceElement, Severity.ERROR, "tasks.common.scoring.incompatibleColumn", new Object[] {c, ct.toString(), ci.getType().toString()}));
        }
    }

    /**
     * Each name is trimmed, and the result has one binding per comma-separated name in the same
     * order; null or blank input gives an empty array rather than null.
     */
    public static Binding[] createBindings(String cols, IRecordFormat fmt) {
        cols = StringUtil.trimToNull(cols);
        if(cols == null)
            return new Binding[0];
        String[] cc = StringUtil.split(cols, ',');
        Binding[] out = new Binding[cc.length];
        for(int i = 0; i < out.length; i++) {
            out[i] = fmt.createBinding(cc[i].trim(), AccessMode.RW);
        }
        return out;
    }

}
