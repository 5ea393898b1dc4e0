// Stand-in for the maker's AI library (com.garnolor.ai): saves and loads a linear regression model as JSON.
package com.garnolor.ai.regression.serialization;

import com.garnolor.ai.commons.serialization.JsonMappers;
import com.garnolor.ai.regression.LinearRegressionModel;
import com.garnolor.ai.transformations.feature.Feature;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes a model with the fitted features it was trained on as JSON and reads it back. The streams are left open.
 */
public final class LinearRegressionModelSerializer {

    private static final ObjectMapper MAPPER = JsonMappers.createMapper()
            .disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);

    private LinearRegressionModelSerializer() {
    }

    public static void serialize(LinearRegressionModelWrapper wrapper, OutputStream outputStream) throws IOException {
        MAPPER.writeValue(outputStream, wrapper);
    }

    public static LinearRegressionModelWrapper deserialize(InputStream inputStream) throws IOException {
        return MAPPER.readValue(inputStream, LinearRegressionModelWrapper.class);
    }

    /**
     * A model and the features it was trained on.
     */
    public static class LinearRegressionModelWrapper {

        private LinearRegressionModel model;
        private List<Feature> features;

        private LinearRegressionModelWrapper() {
        }

        public LinearRegressionModelWrapper(LinearRegressionModel model, List<Feature> features) {
            this.model = model;
            this.features = features;
        }

        public LinearRegressionModel getModel() {
            return model;
        }

        public List<Feature> getFeatures() {
            return features;
        }
    }
}
