/*
 * Runtime step that splits each input string into words through the OpenNLP facade of the base
 * class, once the word model is loaded from the configured model file.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.nlp.opennlp.OpenNlpFacade;

public class WordTokenizerInstance extends NlpTokenizerBaseInstance {
    public WordTokenizerInstance(
            NlpTokenizerBase cfg,
            IQueueOutputEndpoint qIn,
            IQueueInputEndpoint qOut,
            IAlgorithmContext context
    ) throws Exception {
        super(cfg, qIn, qOut, context);

        // Runs after super() because nlpFacade and modelFile are inherited base-class fields.
        nlpFacade.assignWordModel(modelFile);
    }

    @Override
    protected String[] tokenizeInput(String inputString) throws OpenNlpFacade.NlpModelException {
        return nlpFacade.tokenizeToWords(inputString);
    }
}
