/*
 * Turns a column value into the text a column-bound template inserts. DEFAULT_TRANSFORMER is used
 * when a template gets no transformer.
 */
package com.garnolor.dqc.tasks.common.abp.columnBoundTemplates;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.DateUtil;
import com.garnolor.dqc.commons.util.StringUtil;

import java.util.Date;

public interface IRecordValueTransformer {
    
    public String getValue(Object value, RuntimeDataType type);
    
    
    public static final IRecordValueTransformer DEFAULT_TRANSFORMER = new DefaultRecordValueExtractor();
    
    /**
     * Extractor for the template class.
     */
    public static class DefaultRecordValueExtractor implements IRecordValueTransformer {
        public String getValue(Object val, RuntimeDataType type) {
            // A null value gives null, so the template instance appends nothing.
            if (val == null) {
                return null;
            }

            // A Date is formatted as a day when the column type is a day, and as a full date
            // otherwise.
            if (val instanceof Date) {
                if (type.isDay()) {
                    return DateUtil.formatUsDay((Date) val);
                } else {
                    return DateUtil.formatUsDate((Date) val);
                }
            } else {
                // Other values go through toString and StringUtil.trimToNull.
                return StringUtil.trimToNull(val.toString());
            }
        }
    }
}
