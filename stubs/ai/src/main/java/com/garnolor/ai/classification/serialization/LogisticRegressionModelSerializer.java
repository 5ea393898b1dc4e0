// Stand-in for the maker's AI library (com.garnolor.ai): saves and loads a logistic regression model as JSON.
package com.garnolor.ai.classification.serialization;

import com.garnolor.ai.algorithms.commons.data.dictionary.IncrementalDictionary;
import com.garnolor.ai.algorithms.commons.data.dictionary.SequenceIncrementalDictionary;
import com.garnolor.ai.classification.LogisticRegressionModel;
import com.garnolor.ai.classification.LogisticRegressionTranslatingModel;
import com.garnolor.ai.commons.serialization.JsonMappers;
import com.garnolor.ai.transformations.feature.Feature;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a model with its class dictionary and its fitted features as JSON and reads it back. The dictionary is
 * saved as the list of class values in key order (keys 0, 1, 2, ...). The streams are left open.
 */
public final class LogisticRegressionModelSerializer {

    private static final ObjectMapper MAPPER = JsonMappers.createMapper()
            .disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);

    private LogisticRegressionModelSerializer() {
    }

    public static <K, V> void serialize(LogisticRegressionModelWrapper<K, V> wrapper, OutputStream outputStream) throws IOException {
        StoredModel stored = new StoredModel();
        stored.model = wrapper.getModel();
        stored.features = wrapper.getFeatures();
        stored.classes = new ArrayList<>(wrapper.getDictionary().asMap().values());
        MAPPER.writeValue(outputStream, stored);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <K, V> LogisticRegressionModelWrapper<K, V> deserialize(InputStream inputStream) throws IOException {
        StoredModel stored = MAPPER.readValue(inputStream, StoredModel.class);
        Map<Integer, Object> entries = new LinkedHashMap<>();
        for (int i = 0; i < stored.classes.size(); i++) {
            entries.put(i, stored.classes.get(i));
        }
        IncrementalDictionary dictionary = new SequenceIncrementalDictionary<>(entries);
        return new LogisticRegressionModelWrapper<>(stored.model, dictionary, stored.features);
    }

    /**
     * The saved form.
     */
    private static class StoredModel {
        private LogisticRegressionModel<?> model;
        private List<Object> classes;
        private List<Feature> features;
    }

    /**
     * A model over class keys, its dictionary from keys to class values and the features it was trained on.
     *
     * @param <K> class key type
     * @param <V> class value type
     */
    public static class LogisticRegressionModelWrapper<K, V> {

        private final LogisticRegressionModel<K> model;
        private final IncrementalDictionary<K, V> dictionary;
        private final List<Feature> features;

        public LogisticRegressionModelWrapper(LogisticRegressionTranslatingModel<K, V> model, List<Feature> features) {
            this(model.getModel(), model.getDictionary(), features);
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private LogisticRegressionModelWrapper(LogisticRegressionModel model, IncrementalDictionary dictionary, List<Feature> features) {
            this.model = model;
            this.dictionary = dictionary;
            this.features = features;
        }

        public LogisticRegressionModel<K> getModel() {
            return model;
        }

        public IncrementalDictionary<K, V> getDictionary() {
            return dictionary;
        }

        public List<Feature> getFeatures() {
            return features;
        }
    }
}
