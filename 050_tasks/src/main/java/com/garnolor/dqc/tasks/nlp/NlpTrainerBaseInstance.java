/*
 * Shared base for steps that train an OpenNLP model from queued records and write it to a file.
 * The constructor reads the step configuration once: it binds the sample-values expression to the
 * process context, turns cutoff and iterations into OpenNLP training parameters, and keeps the
 * output file name and the error handling support. A subclass's run method builds on these
 * helpers; SentenceTokenizerTrainerInstance, for example, wraps the sample queue in
 * ColumnInputQueueStream, builds an abbreviation Dictionary from a second queue with
 * createDictionaryFromQueue, trains, and hands the result to serializeModel.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.hadoop.IMRStepFinishContext;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.Iterator;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.util.ObjectStream;
import opennlp.tools.util.StringList;
import opennlp.tools.util.TrainingParameters;
import opennlp.tools.util.model.BaseModel;

public abstract class NlpTrainerBaseInstance extends ComplexStepBase {
    /**
     * Process context shared by the expression instances created here and by the file system
     * access in serializeModel.
     */
    protected final IProcessContext pc;

    protected final String languageCode = "en";                         // Language code of the trained models.
    /**
     * OpenNLP default parameters with only iterations and cutoff overridden; built once in the
     * constructor and handed to the trainer by subclasses.
     */
    protected final TrainingParameters trainingParameters;
    protected final IQueueOutputEndpoint qInputSamples;                 // Queue of the samples.
    protected final IExpression.IExpressionInstance inputValuesColumn;  // Values column that contains the samples.
    protected final String modelOutputFile;                             // Output file to store the model.
    protected final IRuntimeErrorProcessingSupport reps;                // Error handling support.

    protected NlpTrainerBaseInstance(
            NlpTrainerBase cfg,
            IQueueOutputEndpoint qInputSamples,
            IAlgorithmContext context
    ) throws Exception {
        // Assigned first because the expression instance below and the one in subclasses are
        // created against this context.
        pc = context.getProcessContext();
        this.qInputSamples = qInputSamples;

        IExpression expression = ExpressionWrapper.safeCompile(cfg.getInputValues(), Literal.NULL);
        // This instance is what subclasses pass to ColumnInputQueueStream to pull the sample text
        // out of each record.
        inputValuesColumn = expression.createInstance(pc);

        modelOutputFile = cfg.getModelFile();

        trainingParameters = createTrainingParameters(cfg.getCutoff(), cfg.getIterations());

        reps = context.getProcessContext().getErrorProcessingSupport();
    }

    public void runFinish(IMRStepFinishContext context) throws Exception {

    }

    // Create training parameters object for the trainer.
    protected TrainingParameters createTrainingParameters(int cutoff, int iterations) {
        // Starting from OpenNLP's defaults keeps every setting not overridden here at its default
        // value; the overrides are stored as strings, so cutoff 5 and iterations 100 become "5"
        // and "100".
        TrainingParameters trainingParameters = TrainingParameters.defaultParams();
        trainingParameters.put(TrainingParameters.ITERATIONS_PARAM, Integer.toString(iterations));
        trainingParameters.put(TrainingParameters.CUTOFF_PARAM, Integer.toString(cutoff));

        return trainingParameters;
    }

    /**
     * Create a new expression instance.
     *
     * @param cfg cfg.
     * @param compiler compiler.
     * @param expression expression.
     * @param ctx ctx.
     * @return expression instance.
     * @throws ExpressionConfigException if expression is not valid.
     */
    protected IExpression.IExpressionInstance createExpressionInstance(
            NlpTrainerBase cfg,
            IExpressionCompiler compiler,
            String expression,
            IAlgorithmContext ctx
    ) throws ExpressionConfigException {
        // Compiles the text as a STRING-typed expression and binds the instance to the process
        // context of the given algorithm context.
        IExpression expr = compiler.compile(expression, DataTypeEnum.STRING);
        return expr.createInstance(ctx.getProcessContext());
    }

    // Create a dictionary from a given queue.
    protected Dictionary createDictionaryFromQueue(IQueueOutputEndpoint queueOutputEndpoint, IExpression.IExpressionInstance recordColumn) throws InterruptedException {
        // Delegates with caseSensitive set to true, so entries that differ only in letter case
        // stay distinct.
        return createDictionaryFromQueue(queueOutputEndpoint, recordColumn, true);
    }

    // Create a dictionary from a given queue considering the caseSensitive flag.
    protected Dictionary createDictionaryFromQueue(IQueueOutputEndpoint queueOutputEndpoint, IExpression.IExpressionInstance recordColumn, boolean caseSensitive) throws InterruptedException {
        // A null queue, as passed when no abbreviations are configured, yields null rather than an
        // empty Dictionary.
        if (queueOutputEndpoint == null) {
            return null;
        }

        IRecord[] records;

        Dictionary dictionary = new Dictionary(caseSensitive);
        // Drains the queue batch by batch until getBatch returns null, so the whole queue is
        // consumed before this method returns.
        while ((records = queueOutputEndpoint.getBatch()) != null) {
            for (IRecord record : records) {
                // The expression result is cast to String, so the column expression must produce a
                // string; null values are skipped.
                String abbreviations = (String) recordColumn.evaluate(record);
                if (abbreviations != null) {
                    // Each value becomes one single-token entry, for example the value "etc." adds
                    // the entry [etc.].
                    dictionary.put(new StringList(abbreviations));
                }
            }
        }

        return dictionary;
    }

    // Serialize a given model.
    protected void serializeModel(BaseModel model) throws Exception {
        OutputStream os = null;

        try {
            // A null model, as left by a subclass whose training was aborted, writes nothing and
            // creates no file.
            if (model != null) {
                // Opens the target at modelOutputFile through the process file system and buffers
                // the writes; the finally block closes it even when serialize throws, and closing
                // the buffered stream flushes its remaining bytes.
                os = new BufferedOutputStream(pc.getFileSystem().getResource(new Path(modelOutputFile)).getOutputStream());
                model.serialize(os);
            }
        } finally {
            if (os != null) {
                os.close();
            }
        }
    }

    // Converts a queue of values into a stream of strings.
    public static class ColumnInputQueueStream implements ObjectStream<String> {
        private IQueueOutputEndpoint queueOutputEndpoint;             // Queue of records.
        private IExpression.IExpressionInstance outputColumn;         // Output column to extract the value.
        /**
         * Null until the first read; replaced by a new iterator each time a batch is used up.
         */
        private Iterator<IRecord> recordIterator;                     // Iterator to traverse over a set of records.

        /**
         * Adapts a record queue to OpenNLP's ObjectStream: each read returns one record's column
         * value as a line, fetching a new batch only when the current one is exhausted, so records
         * are consumed once and in queue order.
         */
        public ColumnInputQueueStream(IQueueOutputEndpoint queueOutputEndpoint, IExpression.IExpressionInstance inputValuesColumn) {
            this.queueOutputEndpoint = queueOutputEndpoint;
            this.outputColumn = inputValuesColumn;
        }

        @Override
        public String read() throws IOException {
            try {
                // A batch is fetched only when no iterator exists yet or the previous batch is
                // exhausted; a null batch means the queue is drained, and returning null tells the
                // OpenNLP reader the stream has ended.
                if (recordIterator == null || !recordIterator.hasNext()) {
                    IRecord[] records;
                    if ((records = queueOutputEndpoint.getBatch()) == null) {
                        return null;
                    }

                    recordIterator = Arrays.asList(records).iterator();
                }

                // A null value becomes an empty line instead of a null return, because returning
                // null here would end the stream before the queue is drained.
                String recordValue = (String) outputColumn.evaluate(recordIterator.next());
                if (recordValue == null) {
                    recordValue = "";
                }

                // The platform line separator is appended, so a value "Hello there." is returned
                // as "Hello there." followed by that separator.
                return recordValue + System.getProperty("line.separator");
            } catch (InterruptedException e) {
                // read may only throw IOException, so the InterruptedException from getBatch is
                // wrapped in an unchecked exception.
                throw new RuntimeException(e);
            }
        }

        @Override
        public void reset() throws IOException, UnsupportedOperationException {
            // Records already taken from the queue cannot be replayed, so the stream is
            // single-pass and reset always throws.
            throw new RuntimeException("Unsupported operation!");
        }

        @Override
        public void close() throws IOException {
            // An OpenNLP stream that wraps this one and is closed closes the underlying queue
            // through this method.
            this.queueOutputEndpoint.close();
        }
    }
}
