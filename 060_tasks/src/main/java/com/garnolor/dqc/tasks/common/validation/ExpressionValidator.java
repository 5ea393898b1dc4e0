/*
 * Parses an expression property with the step's expression compiler and forwards every compiler
 * message to the validation context. When parsing succeeds, it checks the result type against the
 * expected types and lets each self-validating node of the expression tree validate itself. The
 * public overloads differ only in how the expected types and the required flag are supplied, and
 * all of them end in the private validate. ValidateVisitor carries the context and path down the
 * tree walk.
 */
package com.garnolor.dqc.tasks.common.validation;

import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.commons.util.reflect.PropertyDescriptor;
import com.garnolor.dqc.expressions.cast.CastUtil;
import com.garnolor.dqc.expressions.compile.CompilerMessage;
import com.garnolor.dqc.expressions.compile.CompilerMessages;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.validation.IValidatedExpressionElement;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.DqcExpressionNode;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.IValidator;
import com.garnolor.dqc.model.validation.PathContext;

import java.lang.annotation.Annotation;

public class ExpressionValidator implements IValidator {
	@Override
	public void validate(Annotation anno, Object obj, PropertyDescriptor pd, IValidationContext ctx, PathContext path) {
		// The expression counts as required only when the property also carries the Required
		// annotation.
		boolean req = pd.getAnnotation(Required.class) != null;
		validate(anno, obj, ctx, path, req);
	}

	public void validate(Annotation anno, Object obj, IValidationContext ctx, PathContext path, boolean req) {
		Expression eanno = (Expression) anno;
		validate(obj, eanno.returnType(), req, eanno.allowUntyped(), ctx, path);
	}

	public static void validate(Object obj, RuntimeDataType expType, boolean allowUntyped, IValidationContext ctx,
		PathContext ctxp) {
		// A null runtime type means no type restriction; this overload and the next always treat
		// the expression as required.
		validate(obj, expType.isNull() ? null : new DataTypeEnum[]{expType.toEnum()}, true, allowUntyped, ctx, ctxp);
	}

	public static void validate(Object obj, DataTypeEnum expType, boolean allowUntyped, IValidationContext ctx,
		PathContext ctxp) {
		validate(obj, expType == null ? null : new DataTypeEnum[]{expType}, true, allowUntyped, ctx, ctxp);
	}

	public static void validate(Object obj, DataTypeEnum expType, boolean req, boolean allowUntyped,
		IValidationContext ctx, PathContext ctxp) {
		validate(obj, expType == null ? null : new DataTypeEnum[]{expType}, req, allowUntyped, ctx, ctxp);
	}

	private static void validate(Object obj, DataTypeEnum[] expTypes, boolean req, boolean allowUntyped,
		IValidationContext ctx, PathContext path) {
		if (obj == null)
			return;
		// An empty expected-type array is treated like null, so no type check is made.
		if (expTypes != null && expTypes.length == 0)
			expTypes = null;
		String expr;
		// Only plain strings and ExpressionWrapper values are accepted; any other type throws
		// instead of adding a message.
		if (obj instanceof String) {
			expr = (String) obj;
		} else if (obj instanceof ExpressionWrapper) {
			expr = obj.toString();
		} else {
			throw new IllegalStateException("Invalid expression property type: " + obj.getClass());
		}
		IStepValidationContext stepCtx = ctx.getAdapter(IStepValidationContext.class);
		IExpressionCompiler comp = stepCtx.getCompilerFor(path);
		DqcExpressionNode root = comp.parse(expr, false);
		// Messages are read after parse, so they include any raised while parsing this text; each
		// one is reported at the property path, with its severity mapped to the model's severity.
		CompilerMessages messages = comp.getMessages();
		CompilerMessage[] msgs = messages.getMessages();
		String pth = path.getPath();
		for (int i = 0; i < msgs.length; i++) {
			CompilerMessage m = msgs[i];
			ctx.addMessage(DqcExpressionHelper.getModelSeverity(m.getCompilerSeverity()), m.getKey(), m.getArgs(), pth);
		}
		// An empty expression is an error only when required; in either case it skips the type
		// checks and the tree walk.
		if (root.isEmpty()) {
			if (req)
				ctx.addMessage(Severity.ERROR, "validator.empty_expression", new Object[]{expr}, pth);
			return;
		}
		// Any compiler error skips the type checks and node validation, so only the compiler's own
		// messages are reported.
		if (!messages.isError()) {
			IExpression exp = root.getExpression();
			RuntimeDataType type = exp.getType();
			if (expTypes != null) {
				boolean ok = false;
				for (DataTypeEnum expType : expTypes) {
					// The type passes if it can be converted to any one expected type; it does not
					// have to be equal to it.
					if (CastUtil.isConvertable(type, expType)) {
						ok = true;
						break;
					}
				}
				// With one expected type the message shows that type alone; with several it shows
				// the whole list as text.
				if (!ok)
					ctx.addMessage(Severity.ERROR, "validator.invalid_expression_type", new Object[]{type,
						expTypes.length == 1 ? expTypes[0] : ArrayUtil.toString(expTypes)}, pth);
			}
			// Independent of the list check, an expression whose type is null is rejected unless
			// untyped expressions are allowed.
			if (!allowUntyped && type.isNull())
				ctx.addMessage(Severity.ERROR, "validator.no_expression_type", null, pth);

			// walkthrough the expression
			ValidateVisitor vv = new ValidateVisitor(ctx, path);
			exp.acceptVisitor(vv);
		}
	}

	public static class ValidateVisitor implements IExpressionTreeVisitor {
		private final IValidationContext ctx;
		private final PathContext path;

		public ValidateVisitor(IValidationContext ctx, PathContext path) {
			this.ctx = ctx;
			this.path = path;
		}

		/**
		 * Runs before an element's children are visited; each element implementing
		 * IValidatedExpressionElement validates itself against a new ProcessValidationContext
		 * built from this visitor's path and context.
		 */
		@Override
		public void visitPreorder(IGeneralExpression expression) {
			if (expression instanceof IValidatedExpressionElement) {
				// validate the element
				ProcessValidationContext context = new ProcessValidationContext(path, ctx);
				((IValidatedExpressionElement) expression).validate(context);
			}
		}

		@Override
		public void visitPostorder(IGeneralExpression expression) {
			// do nothing
		}
	}
}
