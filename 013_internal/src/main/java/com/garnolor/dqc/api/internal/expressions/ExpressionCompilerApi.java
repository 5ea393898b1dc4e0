/*
 * Adapts a core expression compiler to the API. The constructor wraps the model context in a
 * process context whose logger discards output. That one context is shared by every ExpressionApi
 * that parse builds, and dispose stops it. parse runs the compiler and, if there are no errors,
 * runs the expression validator over the tree and merges the validator's messages into the
 * compiler messages before wrapping. The source and context queries wrap core objects in new API
 * objects.
 */
package com.garnolor.dqc.api.internal.expressions;

import com.garnolor.dqc.api.model.IDotSourceApi;
import com.garnolor.dqc.api.model.IExpressionApi;
import com.garnolor.dqc.api.model.IExpressionCompilerApi;
import com.garnolor.dqc.api.model.IExpressionContextApi;
import com.garnolor.dqc.commons.logging.loggers.DevNullLogger;
import com.garnolor.dqc.expressions.compile.CompileSeverity;
import com.garnolor.dqc.expressions.compile.CompilerMessage;
import com.garnolor.dqc.expressions.compile.CompilerMessages;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.environment.IModelContext;
import com.garnolor.dqc.model.environment.IModelValidateContext;
import com.garnolor.dqc.model.expressions.IAggregatingExpressionCompiler;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.proxy.DqcExpressionHelper;
import com.garnolor.dqc.model.expressions.util.DqcExpressionNode;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.expressions.util.IExpressionContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultModelValidateContext;
import com.garnolor.dqc.model.internal.modelimpl.DefaultProcessContextImpl;
import com.garnolor.dqc.model.messages.MessageModelElement;
import com.garnolor.dqc.model.messages.ModelMessage;
import com.garnolor.dqc.model.messages.ModelMessages;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.model.validation.ValidationContext;
import com.garnolor.dqc.tasks.common.validation.ExpressionValidator;

public class ExpressionCompilerApi implements IExpressionCompilerApi {

    private final IExpressionCompiler compiler;
    /**
     * One process context per wrapper, passed into each parsed expression so that its evaluation
     * instance is created against it.
     */
    private final DefaultProcessContextImpl context;

    public ExpressionCompilerApi(IExpressionCompiler compiler, IModelContext ctx) {
        this.compiler = compiler;
        this.context = new DefaultProcessContextImpl(ctx, DevNullLogger.LOGGER);
    }

    @Override
    public IExpressionContextApi[] getPossibleContexts() {
        final IExpressionContext[] contexts = compiler.getPossibleContexts();
        final IExpressionContextApi[] out = new IExpressionContextApi[contexts.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new ExpressionContextApi(contexts[i]);
        }
        return out;
    }

    @Override
    public String getContextId(String expression, int position) {
        return compiler.getContextId(expression, position);
    }

    @Override
    public IDotSourceApi[] getPlainInputSources() {
        return convertSources(compiler.getPlainInputSources());
    }

    @Override
    public boolean isAggregating() {
        // Decided by the compiler's runtime type rather than by a flag.
        return compiler instanceof IAggregatingExpressionCompiler;
    }

    @Override
    public IDotSourceApi[] getAggregatedInputSources() {
        // A non-aggregating compiler gives null here, not an empty array.
        if (isAggregating()) {
            return convertSources(((IAggregatingExpressionCompiler)compiler).getAggregatedInputSources());
        }
        return null;
    }

    @Override
    public IExpressionApi parse(String input) {
        // A null input is parsed as an empty expression.
        if(input == null) {
            input = "";
        }

        final DqcExpressionNode root = compiler.parse(input, true);
        // Read from the compiler after parse, so these are the messages the compiler holds from
        // this parse.
        final CompilerMessages messages = compiler.getMessages();

        // Validation runs only on error-free parses; a parse with errors is returned with the
        // compiler's messages alone.
        if (!messages.isError()) {
            //postprocess compiled expression using the validation part
            final IModelValidateContext modelValidateContext = new DefaultModelValidateContext(context.getModelContext());
            final ModelMessages modelMessages = new ModelMessages();
            // A new ModelMessages collects only this validation's output, under a blank
            // MessageModelElement and with two null arguments.
            final IValidationContext validationContext = new ValidationContext(modelMessages, new MessageModelElement(), modelValidateContext, null, null);

            final ExpressionValidator.ValidateVisitor vv = new ExpressionValidator.ValidateVisitor(validationContext, new PathContext());

            final IExpression expression = root.getExpression();
            expression.acceptVisitor(vv);

            // Each validator message is rebuilt as a compiler message, with its severity mapped to
            // a compile severity and its key and arguments copied, and added to the same
            // collection that ExpressionApi wraps.
            for (ModelMessage mm: modelMessages.getMessages()) {
                CompileSeverity severity = DqcExpressionHelper.getCompileSeverity(mm.getSeverity());
                CompilerMessage message = new CompilerMessage(severity, mm.getKey(), mm.getArgs());
                messages.addMessage(message);
            }
        }

        return new ExpressionApi(root, messages, context);
    }

    @Override
    public void dispose() {
        try {
            context.stop();
        } catch (Exception e) {
            // Any exception from stopping is rethrown unchecked, keeping the original as the
            // cause.
            throw new RuntimeException("unable to stop context", e);
        }
    }

    /**
     * Maps the array index for index, creating one new wrapper per core source.
     */
    private static IDotSourceApi[] convertSources(final IDotSource[] dss) {
        final IDotSourceApi[] out = new IDotSourceApi[dss.length];
        for (int i = 0; i < out.length; i++) {
            out[i] = new DotSourceApi(dss[i]);
        }
        return out;
    }
}
