/*
 * Builds the isInFile function, which yields a boolean saying whether a value is accepted by a
 * file lookup service. The factory makes a functor only when there are exactly two arguments and
 * the second one reduces to a string literal naming the file. At run time, createInstance gets an
 * IIsInFileServiceProvider from the execution context, obtains the service for that file and wraps
 * it with the argument instances. Each evaluation computes the first argument for the record and
 * hands it to the service. Validation uses the same provider type but reports problems as messages
 * instead of throwing.
 */
package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.data.IObject;
import com.garnolor.dqc.expressions.model.elements.AbstractExpressionInstance;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.IExpressionEvaluationContext;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionInstanceTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.expressions.model.util.IGeneralFunctor;
import com.garnolor.dqc.expressions.model.util.services.IIsInFileService;
import com.garnolor.dqc.expressions.model.util.services.IIsInFileServiceProvider;
import com.garnolor.dqc.expressions.model.util.validation.IExpressionValidationContext;
import com.garnolor.dqc.expressions.model.util.validation.IValidatedExpressionElement;

public class IsInFileFunctorFactory extends FunctorFactoryBase {

	public static final String FUNCTION_NAME = "isInFile";

	public IsInFileFunctorFactory() {
		super(FUNCTION_NAME);
		addSignature("boolean", "string srcStr, string fileName");
	}

	@Override
	public IGeneralFunctor createFunctor(IGeneralExpression[] args) {
		if (args.length != 2) {
			return null;
		}
		
		// The path argument is optimized first, so only its reduced form has to be a string
		// Literal. Any other form makes the factory return null rather than throw.
		IGeneralExpression pathExpr = args[1].optimize();
		if ((pathExpr instanceof Literal) && pathExpr.getType().isString()) {
			return new IsInFileFunctor(args, (String) ((Literal) pathExpr).getValue());
		}
		return null;
	}
	
	static public class IsInFileFunctor implements IGeneralFunctor, IValidatedExpressionElement {

		private String path;
		/**
		 * All argument expressions, the path included, so that visitors and instances see the full
		 * argument list.
		 */
		private IGeneralExpression[] expressions;

		public IsInFileFunctor(IGeneralExpression[] args, String path) {
			this.expressions = args;
			this.path = path;
		}

		/**
		 * This class does not allow the optimization in any way.
		 */
		@Override
		public IGeneralExpression optimize() {
			return this;
		}

		@Override
		public IGeneralExpressionInstance createInstance(IExpressionExecutionContext ctx) {
			
			IIsInFileServiceProvider serviceP = ctx.getServiceProvider(IIsInFileServiceProvider.class);
			// A missing provider stops instance creation with an exception, whereas validate only
			// records a message for the same case.
			if (serviceP == null) {
				throw new IllegalStateException("CODE: IsInFile service missing");
			}
			
			// create instances of arguments
			IGeneralExpressionInstance[] args = new IGeneralExpressionInstance[this.expressions.length];
			// Every argument, including the path, gets its own instance for this context before
			// the service is looked up.
			for (int i = 0; i < args.length; ++i) {
				args[i] = this.expressions[i].createInstance(ctx);
			}
			
			IIsInFileService service = serviceP.getService(this.path, ctx);
			// The service is obtained per instance. If the service reports the file as invalid,
			// instance creation fails with the path in the message.
			if (service.hasValidFile()) {
				return new IsInFileFunctorInstance(service, args, ctx);
			} else {
				throw new IllegalStateException("The lookup file " + path + " is invalid");
			}
		}

		@Override
		public RuntimeDataType getType() {			
			return RuntimeDataType.valueOf(DataTypeEnum.BOOLEAN);
		}

		@Override
		public void acceptVisitor(IExpressionTreeVisitor visitor) {
			visitor.visitPreorder(this);			
			for (int i=0;i<this.expressions.length;i++) {
				this.expressions[i].acceptVisitor(visitor);
			}			
			visitor.visitPostorder(this);							
		}

		@Override
		public void validate(IExpressionValidationContext ctx) {
			
			// Hands the check of the file and of the first argument's type to the provider.
			// Without a provider, only an error message is added and nothing else is checked.
			IIsInFileServiceProvider serviceP = ctx.getServiceProvider(IIsInFileServiceProvider.class);
			if (serviceP == null) {
				ctx.addErrorMessage("tasks.expressions.function.no_validation_service_provider");
				return;
			}
			
			// check type of expression
			serviceP.validate(this.path, ctx, this.expressions[0].getType());
		}

		public String getFileName() {
			return path;
		}
		
		private static class IsInFileFunctorInstance extends AbstractExpressionInstance {

			private final IGeneralExpressionInstance[] args;
			private final IIsInFileService service;
			
			public IsInFileFunctorInstance(IIsInFileService service, IGeneralExpressionInstance[] args, 
					IExpressionExecutionContext ctx) {
				this.service = service;
				this.args = args;
			}

			/**
			 * Only the first argument is evaluated per record. The path was fixed when the service
			 * was obtained, and the service decides the boolean result.
			 */
			@Override
			public Object evaluate(IObject[] rec, IExpressionEvaluationContext evalContext) {
				// evaluate value
				Object value = this.args[0].evaluate(rec, evalContext);
				// evaluate the service
				return this.service.evaluate(value);
			}

			@Override
			public void acceptVisitor(IExpressionInstanceTreeVisitor visitor) {
				visitor.visitPreorder(this);
				for (int i = 0; i < this.args.length; ++i) {
					this.args[i].acceptVisitor(visitor);					
				}
				visitor.visitPostorder(this);				
			}
		}
	}
}
