/*
 * Runs the split. It reads record batches from the input queue, evaluates the sentence expression
 * on each record and cuts the result into words with the configured separator. For each word it
 * emits a copy of the record with that word written into the word column. A record whose sentence
 * yields no words is passed on as one unchanged copy. All output goes through a MultiOutputBatcher
 * over the output queue; the batcher is started before the first record and finished before the
 * queue is closed.
 */
package com.garnolor.dqc.tasks.text;

import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IMultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.MultiOutputBatcher;
import com.garnolor.dqc.model.elements.data.flow.QueueBatcher;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;

import java.util.ArrayList;

public class SplitterInstance extends ComplexStepBase {
    private final IQueueOutputEndpoint qIn;
    private final IQueueInputEndpoint qOut;

    private final IExpression.IExpressionInstance bAllSentenceExpr;
    private final StringBinding bOneWordColumn;
    private final SeparatorConfig.Separator separator;

    private final IMultiOutputBatcher batcher;

    public SplitterInstance(Splitter config, IQueueOutputEndpoint in, IQueueInputEndpoint out,
                            EndPoint inEp, IAlgorithmContext ctx) throws Exception {
        super();
        qIn = in;
        qOut = out;
        bAllSentenceExpr = StepCreationHelper.createSimpleExpressionInstance(config, config.getAllSentenceColumn(), ctx);
        // The write binding is resolved against the input endpoint's format, which the output
        // copies, so the same binding works on record copies.
        bOneWordColumn = StepCreationHelper.createStringWrBinding(inEp, config.getOneWordColumn());

        this.separator = config.getSeparatorConfig().newInstance();
        // The batcher uses out's record format as set by Splitter's input listener, and it wraps
        // the output queue in a QueueBatcher.
        this.batcher = new MultiOutputBatcher(config, config.out.getRecordFormat(), new QueueBatcher(out, 25), ctx.getProcessContext());
    }

    @Override
    public void run() throws Exception {
        batcher.start();

        IRecord[] record;
        // A null batch marks the end of input.
        while ((record = qIn.getBatch()) != null) {
            for (int i = 0; i < record.length; i++) {
                writeRecords(batcher, record[i], separator);
            }
        }

        // Finishing the batcher first lets pending records reach the queue before it is closed.
        batcher.finish();
        qOut.close();
    }

    private void writeRecords(IMultiOutputBatcher batcher, IRecord record, SeparatorConfig.Separator separ)
            throws InterruptedException {
        // The result is cast to String, so an expression that yields another type fails here with
        // ClassCastException.
        String allSentence = (String) bAllSentenceExpr.evaluate(new IRecord[] { record });

        String[] separateWords = getSeparateWords(allSentence, separ);
        if (separateWords != null) {
            // The batcher is told the group size before the copies are added, one per word.
            batcher.newGroup(separateWords.length);
            for (int i = 0; i < separateWords.length; i++) {
                // Each word gets its own copy, so the input record itself is never changed.
                IRecord r = record.createCopy();
                bOneWordColumn.setString(r, separateWords[i]);
                batcher.addRecord(r);
            }
        } else {
            // A record with no words goes out alone through sendRecord instead of as a group.
            IRecord r = record.createCopy();
            batcher.sendRecord(r);
        }
    }

    /**
     * Splits on runs of separator characters and returns null when no word is found. For example,
     * with space as the separator, "  ab  c " gives ["ab", "c"]: leading, repeated and trailing
     * separators never produce empty words.
     */
    public static String[] getSeparateWords(String allSentence, SeparatorConfig.Separator separ) {
        String sentence = StringUtil.nvl(new String[] { allSentence, "" });
        if (sentence.length() == 0) {
            return null;
        }

        ArrayList arr = new ArrayList();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < allSentence.length(); i++) {
            char c = allSentence.charAt(i);
            // Separators are skipped while no word is open; once a word has started, the next
            // separator closes it and stores it.
            if (sb.length() == 0 && !separ.isSeparator(c)) {
                sb.append(c);
            } else if (sb.length() > 0) {
                if (separ.isSeparator(c)) {
                    arr.add(sb.toString());
                    sb.setLength(0);
                } else {
                    sb.append(c);
                }
            }
        }
        // Stores the last word when the sentence does not end with a separator.
        if (sb.length() > 0) {
            arr.add(sb.toString());
        }
        if (arr.size() == 0) {
            return null;
        }

        String[] words = new String[arr.size()];
        arr.toArray(words);
        return words;
    }

}
