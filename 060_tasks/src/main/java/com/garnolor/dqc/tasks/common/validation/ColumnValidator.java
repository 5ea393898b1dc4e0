/*
 * Checks that a configured column name refers to a column of an input source that the expression
 * compiler provides for the current step, and optionally restricts the column's data type. The
 * annotation-driven entry reads the source name, the expected types and the unbound flag from the
 * Column annotation. The static entries let other code run the same checks and get back the
 * resolved column.
 */
package com.garnolor.dqc.tasks.common.validation;

import com.garnolor.dqc.commons.annotations.AnnotationsDefaultValues;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

public class ColumnValidator implements IValidator {
	@Override
	public void validate(Annotation anno, Object obj, PropertyDescriptor pd, IValidationContext ctx,
		PathContext ctxp) {
		DataTypeEnum[] cts = ((Column) anno).expectedColumnTypes();
		// A source name left at the annotation default becomes null here, which later selects the
		// default source.
		String sourceName = AnnotationsDefaultValues.convertToNull(((Column) anno).sourceName());
		boolean allowUnbound = ((Column) anno).allowUnbound();
		validate(obj, sourceName, cts, allowUnbound, ctx, ctxp);
	}

	public static ColumnInfo validate(Object obj, String sourceName, DataTypeEnum[] cts, IValidationContext ctx,
		PathContext ctxp) {
		// Callers of this overload never get the unbound-column warning; a missing column is
		// always an error.
		return validate(obj, sourceName, cts, false, ctx, ctxp);
	}

	public static ColumnInfo validate(Object obj, String sourceName, DataTypeEnum[] cts, boolean allowUnbound,
		IValidationContext ctx, PathContext ctxp) {
		IStepValidationContext stepCtx = ctx.getAdapter(IStepValidationContext.class);
		IExpressionCompiler comp = stepCtx.getCompilerFor(ctxp);
		IDotSourceProvider dsp = new DotSourceProvider(comp.getPlainInputSources());
		ColumnInfo ci = null;
		// A null value yields no messages and a null result; the branches below stop at the first
		// failing check, so at most one message is added per call.
		if (obj != null) {
			IDotSource ds = sourceName == null ? dsp.getDefaultSource() : dsp.getSource(sourceName);
			if (ds == null) {
				ctx.addMessage(Severity.ERROR, "validator.unknown_source",
					new Object[]{obj, sourceName == null ? "" : sourceName}, ctxp.getPath());
			} else if (ds.getRecordFormat() == null) {
				ctx.addMessage(Severity.ERROR, "validator.invalid_source",
					new Object[]{obj, ds.getSourceIdentificationName()}, ctxp.getPath());
			} else if (!(obj instanceof String)) {
				ctx.addMessage(Severity.ERROR, "validator.invalid_column", new Object[]{ctxp.getElement(), obj},
					ctxp.getPath());
			} else if ((ci = ds.getRecordFormat().getColumnByName((String) obj)) == null) {
				// With allowUnbound, a name missing from the record format only warns, and the
				// method still returns null.
				if (allowUnbound) {
					ctx.addMessage(Severity.WARNING, "validator.invalid_column_warn",
							new Object[]{ctxp.getElement(), obj},
							ctxp.getPath());
				} else {
					ctx.addMessage(Severity.ERROR, "validator.invalid_column", new Object[]{ctxp.getElement(), obj},
							ctxp.getPath());
				}
			} else if (cts != null && cts.length > 0) {
				boolean ok = false;
				RuntimeDataType realCt = ci.getType();
				for (int i = 0; i < cts.length; i++) {
					if (cts[i] == realCt.toEnum()) {
						ok = true;
					}
				}
				if (!ok) {
					ctx.addMessage(Severity.ERROR, "validator.unexpected_column_type",
						new Object[]{obj, realCt, ArrayUtil.toString(cts)}, ctxp.getPath());
				}
			}
		}
		return ci;
	}
}
