/*
 * Runs a tokenizer-style step: each record's input text goes to the subclass's tokenizeInput, and
 * each returned token becomes a copy of the record with the token in the output column. The
 * constructor only resolves the model file; subclasses decide how tokenizeInput uses it.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.nlp.opennlp.OpenNlpFacade;

public abstract class NlpTokenizerBaseInstance extends NlpAlgorithmBaseInstance {
    protected final IResource modelFile;

    public NlpTokenizerBaseInstance(NlpTokenizerBase cfg,
                                     IQueueOutputEndpoint qIn,
                                     IQueueInputEndpoint qOut,
                                     IAlgorithmContext context) throws Exception {
        super(cfg, qIn, qOut, context);
        this.modelFile = context.getProcessContext().getFileSystem().getResource(new Path(cfg.getModelFile()));
    }

    @Override
    public void run() throws Exception {
        queueBatcher.start();

        IRecord[] batch;
        while ((batch = qIn.getBatch()) != null) {
            for (IRecord record : batch) {
                String inputString = (String) inputColumn.evaluate(new IRecord[]{record});
                String[] results = tokenizeInput(inputString);
                // A non-null but empty array gives newGroup(0) and no copies, which drops the
                // record; only null passes it through.
                if (results != null) {
                    queueBatcher.newGroup(results.length);
                    for (String result : results) {
                        IRecord rec = record.createCopy();
                        this.outputColumn.setString(rec, result);
                        queueBatcher.addRecord(rec);
                    }
                } else {
                    // On null the copy is sent unchanged, so its output column keeps whatever the
                    // input record held there.
                    IRecord rec = record.createCopy();
                    queueBatcher.sendRecord(rec);
                }
            }
        }

        queueBatcher.finish();
    }

    /**
     * Returns the tokens of text, or null to pass the record through unchanged.
     */
    protected abstract String[] tokenizeInput(String text) throws OpenNlpFacade.NlpModelException;
}
