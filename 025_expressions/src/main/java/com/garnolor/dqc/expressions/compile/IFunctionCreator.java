package com.garnolor.dqc.expressions.compile;

import com.garnolor.dqc.expressions.model.SemanticsNode;

/**
 * Internal interface for function creation. Can be implemented for customizing context.
 */
public interface IFunctionCreator {
	/**
	 * Creates function. All type checking can be assumed to be done! Must return proper type even
	 * in case of error.
	 */
	SemanticsNode createFunctionNode(IParserNode types, IParserNode args, ISemanticProvider semantics,
									 ISemanticContext context, ISemanticProvider.IErrorReporter errorReporter);
}
