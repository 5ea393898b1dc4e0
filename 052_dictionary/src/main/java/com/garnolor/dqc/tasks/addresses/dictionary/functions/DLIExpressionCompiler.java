/*
 * Compiles expressions so that every instance they create can look up an AddressEtalonRuntime
 * through its execution context. The constructor registers the getProposalCount functor factory,
 * giving it the metadata's reference data, or null when there is no metadata. Each compiled
 * expression is wrapped in DLIExpression. When an instance is created, the wrapper slips in
 * DLIExpressionExecutionContext, which answers requests for the runtime itself and passes all
 * other lookups to the caller's context. Both inner classes read the compiler's component usage
 * and metadata fields, which are fixed at construction.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.functions;

import com.garnolor.dqc.addresses.commons.model.components.EntityComponentUsage;
import com.garnolor.dqc.addresses.commons.model.etalon.EtalonMetadata;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.expressions.model.util.IExpressionExecutionContext;
import com.garnolor.dqc.expressions.model.util.IExpressionTreeVisitor;
import com.garnolor.dqc.expressions.model.util.IGeneralExpression;
import com.garnolor.dqc.model.elements.data.IDotSourceProvider;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.ADqcExpressionExecutionContext;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.AddressEtalonRuntime;

public class DLIExpressionCompiler extends ExpressionCompiler {

    private final EntityComponentUsage[] componentUsage;
    private final EtalonMetadata metadata;

    public DLIExpressionCompiler(IDotSourceProvider dsp, EntityComponentUsage[] componentUsage, EtalonMetadata metadata) {

        super(dsp);
        this.componentUsage = componentUsage;
        this.metadata = metadata;
        // The factory must be registered before any compile call so that getProposalCount is known
        // to the parser. With null reference data, the factory rejects every call to that
        // function.
        registerFunctorFactory(new GetProposalCountFunctorFactory(metadata == null ? null : metadata.getReferenceData()));
    }

    @Override
    public IExpression compile(String expression) throws ExpressionConfigException {

        return super.compile(expression);
    }

    @Override
    protected IExpression createExpression(IGeneralExpression expr) {

        // Every expression the base compiler builds is wrapped, so the context injection applies
        // to all compiled results.
        return new DLIExpression(super.createExpression(expr));
    }

    private class DLIExpression implements IExpression {

        private final IExpression delegate;

        public DLIExpression(IExpression delegate) {

            this.delegate = delegate;
        }

        @Override
        public IExpression.IExpressionInstance createInstance(IProcessContext ctx) {

            // A null outer context means the injected context answers only runtime requests and
            // returns null for every other attribute.
            return createInstance(ctx, null);
        }

        @Override
        public IExpression.IExpressionInstance createInstance(IProcessContext ctx, IExpressionExecutionContext exprCtx) {

            // A fresh execution context, and with it a fresh AddressEtalonRuntime, is built for
            // each instance created.
            return delegate.createInstance(ctx, new DLIExpressionExecutionContext(ctx, exprCtx));
        }

        @Override
        public IExpression optimize() {

            // Optimization is delegated, then the result is re-wrapped, so an optimized expression
            // still injects the context. A null result is passed through unchanged. An unchanged
            // delegate returns this wrapper instead of allocating a new one.
            IExpression expr = delegate.optimize();
            if (expr == null) {
                return null;
            }

            if (delegate == expr) {
                return this;
            }

            return new DLIExpression(expr);
        }

        @Override
        public void acceptVisitor(IExpressionTreeVisitor visitor) {

            delegate.acceptVisitor(visitor);
        }

        @Override
        public IGeneralExpression getGeneralExpression() {

            return delegate.getGeneralExpression();
        }

        @Override
        public RuntimeDataType getType() {

            return delegate.getType();
        }
    }

    private class DLIExpressionExecutionContext extends ADqcExpressionExecutionContext {

        /**
         * Built once per context from the compiler's component usage, metadata and the process
         * context of the instance being created.
         */
        private final AddressEtalonRuntime etalonRuntime;
        private final IExpressionExecutionContext delegate;

        public DLIExpressionExecutionContext(IProcessContext ctx, IExpressionExecutionContext delegate) {

            this.delegate = delegate;
            this.etalonRuntime = new AddressEtalonRuntime(componentUsage, metadata, ctx);
        }

        @Override
        public Object getAttribute(Class cls, Object id) {

            // The class is compared by identity and the id is ignored, so any id asking for
            // AddressEtalonRuntime gets this context's runtime.
            if (cls == AddressEtalonRuntime.class) {
                return etalonRuntime;
            }

            if (delegate == null) {
                return null;
            }

            return delegate.getAttribute(cls, id);
        }
    }
}
