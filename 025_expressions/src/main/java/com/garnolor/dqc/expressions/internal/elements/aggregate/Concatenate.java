/*
 * Defines the concatenate aggregate, which joins the non-null string values of its first argument
 * in input order, with an optional constant separator and an optional constant length limit.
 * getVariant checks the argument count, the argument types and which arguments are literals once,
 * then builds a ConcatenateVariant that holds the separator and the limit. Each
 * ConcatenateInstance created from that variant shares those settings and keeps its own buffer.
 * Partial results travel through save and load as one string, and load merges that string into the
 * buffer under the same separator and limit rules used for single values.
 */
package com.garnolor.dqc.expressions.internal.elements.aggregate;

import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.ArrayUtil;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.ExpressionUtil;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunctionVariant;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Concatenate extends AggregateFunctionInfo {

	/**
	 * Separator used when no separator argument is given, that is in both the one-argument form
	 * and the expression, maxLen form.
	 */
	private static final String DEF_SEP = " ";

	public Concatenate() {
		super("concatenate", "string", "string expression[, string separator][, integer maxLen]");
	}

	@Override
    public IGeneralAggregateFunctionVariant getVariant(IGeneralExpression[] args) throws ExpressionConfigException {
	    DataTypeEnum[] types = new DataTypeEnum[args.length];
	    for(int i = 0; i < types.length; i++)
	        types[i] = args[i].getType().toEnum();        
		if ((types.length < 1) || (types.length > 3) || (types[0] != DataTypeEnum.STRING))
			throw getUnknownVariantException(types);

		if (types.length == 1) {
		    return new ConcatenateVariant(types, DEF_SEP, null, "expression");
		} else if (types.length == 2) {
		    if(isStringLit(args[1], 2)) {
		        return new ConcatenateVariant(types, (String)ExpressionUtil.getLiteralValue(args[1]), null, "expression, separator");
		    } else if (isNumberLit(args[1], 2)) {
                return new ConcatenateVariant(types, DEF_SEP, (Number)ExpressionUtil.getLiteralValue(args[1]), "expression, maxLen");	          
		    } else {
		        throw getUnknownVariantException(types);
		    }
		} else {
		    if (isStringLit(args[1], 2) && isNumberLit(args[2],3)) {
                return new ConcatenateVariant(types, (String)ExpressionUtil.getLiteralValue(args[1]), (Number)ExpressionUtil.getLiteralValue(args[2]), "expression, separator, maxLen");                 
			} else {
			    throw getUnknownVariantException(types);
			}
		}
	}
	
	/**
	 * Rejects a non-literal argument outright; a literal passes if its type is string or null. pos
	 * is the 1-based argument position reported in the error.
	 */
	private boolean isStringLit(IGeneralExpression exp, int pos) throws ExpressionConfigException {
	    if (!(exp instanceof Literal)) {
	        throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), pos, DataTypeEnum.STRING);	        
	    }
	    RuntimeDataType type = exp.getType();
	    return (type.isNull() || type.isString());
	}

    /**
     * Same check as isStringLit, but for number literals; its error names INTEGER as the expected
     * type.
     */
    private boolean isNumberLit(IGeneralExpression exp, int pos) throws ExpressionConfigException {
        if (!(exp instanceof Literal)) {
            throw new ExpressionConfigException("tasks.expressions.functions.nonConstantArgument", getName(), pos, DataTypeEnum.INTEGER);                  
        }
        RuntimeDataType type = exp.getType();
        return (type.isNull() || type.isNumber());
    }
    
	private ExpressionConfigException getUnknownVariantException(DataTypeEnum[] types) {
		return new ExpressionConfigException("tasks.expressions.functions.unknownFunctionVariant", getName(), ArrayUtil.toString(types));
	}

	private static class ConcatenateVariant extends AggregateFunctionVariant {
		private final String sep;
		/**
		 * A negative value means no limit, because every length check first tests maxLen < 0.
		 */
		private final long maxLen;

		/**
		 * A null separator becomes an empty string and a null maxLen becomes -1, so the instances
		 * never test these settings for null.
		 */
		public ConcatenateVariant(DataTypeEnum[] types, String sep, Number maxLen, String argNames) {
			super(types, DataTypeEnum.STRING, argNames);
			this.sep = sep == null ? "" : sep;
			this.maxLen = maxLen == null ? -1 : maxLen.longValue();
		}

		@Override
		public IGeneralAggregateExpression.IGeneralAggregateExpressionInstance createInstance(IGeneralExpression.IGeneralExpressionInstance[] args, IExpressionExecutionContext ctx) {
			return new ConcatenateInstance(args[0]);
		}

		private class ConcatenateInstance extends AggregateExpressionInstanceBase {
			private final StringBuffer sb = new StringBuffer(1000);

			public ConcatenateInstance(IGeneralExpression.IGeneralExpressionInstance arg) {
				super(arg);
			}

			@Override
            protected void accumulate(Object[] args) {
				if (args[0] == null)
					return;
				String val = (String) args[0];
				long len = sb.length();
				if (len > 0) {
					if ((maxLen < 0) || (len + val.length() + sep.length() <= maxLen))
						sb.append(sep).append(val);
				} else {
					if ((maxLen < 0) || (len + val.length() <= maxLen))
						sb.append(val);
				}
			}

			public void save(OutputStream os) throws IOException {
				Serialize.serializeString(sb.toString(), os);
			}
			
			/**
			 * Merges one saved partial result as if it were a single value. A partial result that
			 * does not fit in the remaining room is dropped whole, and a non-empty buffer gets the
			 * separator before it.
			 */
			public void load(InputStream is) throws IOException {
				String val = Serialize.deserializeString(is);
				long len = sb.length();
				if (len > 0) {
					if ((maxLen < 0) || (len + val.length() + sep.length() <= maxLen))
						sb.append(sep).append(val);
				} else {
					if ((maxLen < 0) || (len + val.length() <= maxLen))
						sb.append(val);
				}
			}

			@Override
            protected Object value() {
			    return sb.toString();
			}

			@Override
            public void reset() {
			    super.reset();
			    sb.setLength(0);
			}
		};
	};

}
