/*
 * Runs sentence-detector training: samples are streamed line by line from the input queue into
 * OpenNLP sentence samples, an optional abbreviation dictionary is read completely from its own
 * queue, and the model trained from both is written to the configured file. Exceptions that
 * OpenNLP training raises on thin or malformed input are reported through the error processing
 * support under the not-enough-input-data message.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;

import opennlp.tools.dictionary.Dictionary;
import opennlp.tools.sentdetect.SentenceDetectorFactory;
import opennlp.tools.sentdetect.SentenceDetectorME;
import opennlp.tools.sentdetect.SentenceModel;
import opennlp.tools.sentdetect.SentenceSample;
import opennlp.tools.sentdetect.SentenceSampleStream;
import opennlp.tools.util.InvalidFormatException;
import opennlp.tools.util.ObjectStream;

public class SentenceTokenizerTrainerInstance extends NlpTrainerBaseInstance {
    private boolean useTokenEnd;
    private char[] eosCharacters;

    private IQueueOutputEndpoint qAbbreviations;
    private IExpression.IExpressionInstance abbreviations;

    public SentenceTokenizerTrainerInstance(
            SentenceTokenizerTrainer cfg,
            IQueueOutputEndpoint qInputSamples,
            IQueueOutputEndpoint qAbbreviations,
            IAlgorithmContext context
    ) throws Exception {
        super(cfg, qInputSamples, context);

        this.useTokenEnd = cfg.isUseTokenEnd();
        this.eosCharacters = cfg.getEosCharacters();

        this.qAbbreviations = qAbbreviations;
        // The abbreviations expression instance is built even when no abbreviations queue exists;
        // it is evaluated only if createDictionaryFromQueue receives a queue.
        this.abbreviations = ExpressionWrapper.safeCompile(cfg.getAbbreviations(), Literal.NULL).createInstance(pc);
    }

    @Override
    public void run() throws Exception {
        // Each queue record becomes one line for SentenceSampleStream; the sample queue is pulled
        // lazily while training runs.
        ObjectStream<String> lineStream = new ColumnInputQueueStream(qInputSamples, inputValuesColumn);
        ObjectStream<SentenceSample> sampleStream = new SentenceSampleStream(lineStream);

        // The abbreviation queue is drained here, before training starts; a null queue gives a
        // null dictionary.
        Dictionary abbreviationDictionary = createDictionaryFromQueue(qAbbreviations, abbreviations);

        SentenceDetectorFactory sentenceDetectorFactory = new SentenceDetectorFactory(languageCode, useTokenEnd, abbreviationDictionary, eosCharacters);
        SentenceModel model = null;

        try {
            model = SentenceDetectorME.train(languageCode, sampleStream, sentenceDetectorFactory, trainingParameters);
        } catch (NullPointerException e) {
            // NullPointerException, InvalidFormatException and IllegalArgumentException are all
            // reported with the same message key; if abortExecution returns, model stays null.
            reps.abortExecution(RuntimeErrorSeverity.ERROR, "opennlp.trainers.error.notEnoughtInputData", e, new Object[] {null});
        } catch (InvalidFormatException e) {
            reps.abortExecution(RuntimeErrorSeverity.ERROR, "opennlp.trainers.error.notEnoughtInputData", e, new Object[] {null});
        } catch (IllegalArgumentException e) {
            reps.abortExecution(RuntimeErrorSeverity.ERROR, "opennlp.trainers.error.notEnoughtInputData", e, new Object[] {null});
        } finally {
            // Closing the sample stream also closes the sample queue through
            // ColumnInputQueueStream, whether or not training succeeded.
            sampleStream.close();
        }

        // A null model is skipped by serializeModel, so no file is written after failed training.
        serializeModel(model);
    }
}
