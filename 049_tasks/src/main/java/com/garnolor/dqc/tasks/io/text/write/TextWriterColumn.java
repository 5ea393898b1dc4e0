package com.garnolor.dqc.tasks.io.text.write;

import com.garnolor.dqc.commons.annotations.Compatible;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;

/**
 * Configuration of a text writer column.
 *
 */
@Compatible("com.garnolor.dqc.tasks.common.column.ColumnExprDef")
@DisplayExpression("${name}")
public class TextWriterColumn extends ColumnExprDef {
    private DataFormatParameters dataFormatParameters;

    /**
     * Validates the column expression's formatting against its own parameters, or against globDFP
     * when the column sets none. Nothing is checked if the expression does not compile.
     */
    public void validate(IValidationContext ctx, PathContext path, DataFormatParameters globDFP) {
        final IExpression exp = compile(null);
        if (exp != null) {
            DataFormatParametersUtils.validateFormattingData(exp.getType().toEnum(), dataFormatParameters == null ? globDFP : dataFormatParameters, ctx, path);
        }
    }

    /**
     * Gets the column level data format parameters overriding the global ones.
     *
     * @return the data format parameters
     */
    public DataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

    /**
     * Sets the column level data format parameters overriding the global ones.
     *
     * @param dataFormatParameters the data format parameters
     */
    public void setDataFormatParameters(DataFormatParameters dataFormatParameters) {
        this.dataFormatParameters = dataFormatParameters;
    }
}
