/*
 * Holds the runtime state shared by NLP steps: the input queue, a batcher writing to the output
 * queue, the compiled input expression, the output column binding and a facade for each instance.
 * The subclasses shown call start on queueBatcher, read from qIn until it returns null, then call
 * finish.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.MultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.nlp.opennlp.OpenNlpFacade;

public abstract class NlpAlgorithmBaseInstance extends ComplexStepBase {
    protected final MultiOutputBatcher queueBatcher;
    protected final IQueueOutputEndpoint qIn;

    protected final IExpression.IExpressionInstance inputColumn;
    protected final StringBinding outputColumn;

    /**
     * Created per instance, so each step instance holds its own facade and whatever models are
     * assigned to it.
     */
    protected final OpenNlpFacade nlpFacade = new OpenNlpFacade();

    public NlpAlgorithmBaseInstance(NlpAlgorithmBase cfg,
                                    IQueueOutputEndpoint qIn,
                                    IQueueInputEndpoint qOut,
                                    IAlgorithmContext context) throws Exception {
        this.qIn = qIn;
        // The batcher uses the out endpoint's record format, which mirrors the in format, and
        // writes through to qOut.
        queueBatcher = new MultiOutputBatcher(cfg, cfg.out.getRecordFormat(), new QueueBatcher(qOut, 25), context.getProcessContext());

        this.inputColumn = StepCreationHelper.createSimpleExpressionInstance(cfg, cfg.getInputColumn(), context);
        this.outputColumn = StepCreationHelper.createStringWrBinding(cfg.in, cfg.getOutputColumn());
    }
}
