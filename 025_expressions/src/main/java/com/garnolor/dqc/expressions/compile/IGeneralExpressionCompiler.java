package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.SemanticsNode;
import com.garnolor.dqc.expressions.model.data.IObjectSource;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IGeneralAggregateFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralExpressionContext;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctorFactory;

/**
 * Expression compiler.
 */
public interface IGeneralExpressionCompiler {

	/**
	 * Compilation result.
	 */
	interface IResult {
		/**
		 * Returns <code>true</code> if during compilation an error happened.
		 */
		boolean isError();

		/**
		 * Returns all messages (errors, warnings) which happened during compilation.
		 */
		CompilerMessages getMessages();

		/**
		 * Parsed expression in form of parse tree.
		 */
		IParserNode getTree();

		/**
		 * Returns root semantics node of the compiled expression.
		 */
		SemanticsNode getRoot();

		/**
		 * Compiled expression.
		 */
		IGeneralExpression getExpression();
	}

	/**
	 * Compiles expression from input string.
	 *
	 * @param expression expression to compile
	 * @param debug      if {@link ISemanticContext#isDebug()} should return <code>true</code>
	 * @return compilation result
	 */
	IResult compile(String expression, boolean debug);

	/**
	 * Compiles expression from input string. If compiled result does not match to expected type, error
	 * result is returned.
	 *
	 * @param expression   expression to compile
	 * @param debug        if {@link ISemanticContext#isDebug()} should return <code>true</code>
	 * @param expectedType expected type of result. Casts are done automatically if needed.
	 * @return compilation result
	 */
	IResult compile(String expression, boolean debug, DataTypeEnum expectedType);

	/**
	 * This method is more limited version of {@link #compile(String, boolean)}. In
	 * particular, only the first error message is reported.
	 *
	 * @param expression expression to compile
	 * @return compiled expression
	 * @throws ExpressionConfigException in case of compilation error
	 */
	IGeneralExpression compileWithException(String expression) throws ExpressionConfigException;

	/**
	 * This method is more limited version of {@link #compile(String, boolean, DataTypeEnum)}. In
	 * particular, only the first error message is reported.
	 *
	 * @param expression   expression to compile
	 * @param expectedType expected type of compiled expression
	 * @return compiled expression
	 * @throws ExpressionConfigException if compilation error happened
	 */
	IGeneralExpression compileWithException(String expression, DataTypeEnum expectedType) throws ExpressionConfigException;

	/**
	 * Returns all possible sources which can be used in expressions.
	 *
	 * @return possible input sources
	 */
	IObjectSource[] getPlainInputSources();

	/**
	 * Returns possible contexts in which evaluation of expression can be done.
	 *
	 * @return possible contexts
	 */
	IGeneralExpressionContext[] getPossibleContexts();

	/**
	 * Returns context id on cursor position. The id is self-describing string containing all relevant
	 * information. For additional information see {@link ISemanticContext#getId()}.
	 *
	 * @param expression source to compile
	 * @param position   position within expression
	 * @return self-describing context id of part on this position.
	 */
	String getContextId(String expression, int position);

	/**
	 * Registers functor factory.
	 */
	void registerFunctorFactory(IGeneralFunctorFactory functorFactory);

	/**
	 * Registers general function.
	 */
	void registerFunction(IGeneralFunction function);

	/**
	 * Registers aggregate function.
	 */
	void registerAggregateFunction(IGeneralAggregateFunction generalAggregateFunction);
}
