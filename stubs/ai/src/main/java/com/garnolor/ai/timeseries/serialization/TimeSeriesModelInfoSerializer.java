// Stand-in for the maker's AI library (com.garnolor.ai): describes a fitted time-series model as JSON.
package com.garnolor.ai.timeseries.serialization;

import com.garnolor.ai.timeseries.model.PredictionModel;
import com.garnolor.ai.timeseries.model.PredictionModelParams;
import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

/**
 * Writes the model kind, its parameters and its fitted state (e.g. level, trend, seasonal indices) as one JSON
 * object: {@code {"model": "...", "params": {...}, "state": {...}}}.
 */
public final class TimeSeriesModelInfoSerializer {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE)
            .setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY)
            .disable(SerializationFeature.FAIL_ON_EMPTY_BEANS);

    private TimeSeriesModelInfoSerializer() {
    }

    public static String serialize(PredictionModel model, PredictionModelParams params) throws IOException {
        ObjectNode info = MAPPER.createObjectNode();
        info.put("model", model.getClass().getSimpleName());
        info.set("params", MAPPER.valueToTree(params));
        info.set("state", MAPPER.valueToTree(model));
        return MAPPER.writeValueAsString(info);
    }
}
