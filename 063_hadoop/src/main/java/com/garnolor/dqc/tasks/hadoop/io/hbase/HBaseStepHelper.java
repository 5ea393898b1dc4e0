package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

/**
 * Helper methods
 */
public class HBaseStepHelper {

    /**
     * Validates the HBase column name. {@literal null} is accepted as valid.
     *
     * @param column column name
     * @param ctx    validation context
     * @param path   column context
     */
    public static void validateColumnName(String column, IValidationContext ctx, PathContext path) {
        // A null name is left for required-field checks elsewhere and yields no message here.
        if (column == null) {
            return;
        }

        // Exactly one colon must split the name: "f:q" is valid, "f:q:x" and "fq" both give an
        // error.
        String[] parts = StringUtil.split(column, ':');
        if (parts.length != 2) {
            ctx.addMessage(Severity.ERROR, "hadoop.io.hbase.invalidHBaseColumnName", new Object[]{column}, path);
        }
    }

}
