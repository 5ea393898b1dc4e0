/*
 * Trains an OpenNLP name-finder model from text lines taken from the input queue and serializes
 * the result.
 */
package com.garnolor.dqc.tasks.nlp;

import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;

import java.util.HashMap;
import java.util.Map;

import opennlp.tools.namefind.BioCodec;
import opennlp.tools.namefind.NameFinderME;
import opennlp.tools.namefind.NameSample;
import opennlp.tools.namefind.NameSampleDataStream;
import opennlp.tools.namefind.TokenNameFinderFactory;
import opennlp.tools.namefind.TokenNameFinderModel;
import opennlp.tools.util.ObjectStream;

public class NameFinderTrainerInstance extends NlpTrainerBaseInstance {

    public NameFinderTrainerInstance(NlpTrainerBase cfg, IQueueOutputEndpoint qInputSamples, IAlgorithmContext context) throws Exception {
        super(cfg, qInputSamples, context);
    }

    @Override
    public void run() throws Exception {
        ObjectStream<String> lineStream = new ColumnInputQueueStream(qInputSamples, inputValuesColumn);
        // Each line read from the configured column is parsed into a NameSample, so the lines must
        // use OpenNLP's name-sample markup.
        ObjectStream<NameSample> sampleStream = new NameSampleDataStream(lineStream);

        String type = null;  // use default if null
        byte[] featureGeneratorBytes = null;
        Map<String, Object> resources = new HashMap<>();
        TokenNameFinderModel model = null;
        try {
            // Trains for language code "en" with the inherited training parameters; the null
            // feature-generator bytes and empty resource map leave feature generation to the
            // factory's defaults, and BioCodec encodes the name spans.
            model = NameFinderME.train("en", type,
                    sampleStream, trainingParameters, new TokenNameFinderFactory(featureGeneratorBytes, resources, new BioCodec()));
        }
        finally {
            sampleStream.close();
        }
        // This runs only after training has returned a model.
        serializeModel(model);
    }
}
