/*
 * Reads records in batches, runs the name finder over each record's input text and writes one copy
 * of the record per name, with the name in the output column and its tag in the tag column. The
 * constructor resolves both model paths through the process file system and hands them to the
 * instance's OpenNlpFacade before run starts.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.nlp.opennlp.OpenNlpFacade;

public class NameFinderInstance extends NlpAlgorithmBaseInstance {

    protected final IResource wordsModelFile;
    protected final IResource namesModelFile;
    protected final StringBinding nameTagColumn;


    public NameFinderInstance(NameFinder cfg, IQueueOutputEndpoint qIn, IQueueInputEndpoint qOut, IAlgorithmContext context) throws Exception {
        super(cfg, qIn, qOut, context);

        // Bound against the in endpoint's format, which the out endpoint mirrors, so it can write
        // into copies of input records.
        this.nameTagColumn = StepCreationHelper.createStringWrBinding(cfg.in, cfg.getNameTagColumn());

        this.namesModelFile = context.getProcessContext().getFileSystem().getResource(new Path(cfg.getNamesModelFile()));
        nlpFacade.assignNameModel(namesModelFile);

        this.wordsModelFile = context.getProcessContext().getFileSystem().getResource(new Path(cfg.getWordsModelFile()));
        nlpFacade.assignWordModel(wordsModelFile);
    }

    @Override
    public void run() throws Exception {
        queueBatcher.start();

        IRecord[] batch;
        // getBatch returns null once the input is exhausted, which ends the loop before finish is
        // called.
        while ((batch = qIn.getBatch()) != null) {
            for (IRecord record : batch) {
                String inputString = (String) inputColumn.evaluate(new IRecord[]{record});
                OpenNlpFacade.ProperNoun[] results = nlpFacade.findNames(inputString);
                if ((results != null) && (results.length > 0)) {
                    // The group size must equal the number of records added next; for example, two
                    // names found in "John met Mary" give newGroup(2) followed by two copies.
                    queueBatcher.newGroup(results.length);
                    for (OpenNlpFacade.ProperNoun result : results) {
                        IRecord rec = record.createCopy();
                        this.outputColumn.setString(rec, result.value);
                        this.nameTagColumn.setString(rec, result.tag);
                        queueBatcher.addRecord(rec);
                    }
                } else {
                    // With no names, the record still passes through once, with both the output
                    // and tag columns set to null.
                    IRecord rec = record.createCopy();
                    this.outputColumn.setString(rec, null);
                    this.nameTagColumn.setString(rec, null);
                    queueBatcher.sendRecord(rec);
                }
            }
        }

        queueBatcher.finish();
    }
}
