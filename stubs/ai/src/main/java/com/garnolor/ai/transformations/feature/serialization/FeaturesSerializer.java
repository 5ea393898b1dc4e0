// Stand-in for the maker's AI library (com.garnolor.ai): saves and loads fitted features as JSON.
package com.garnolor.ai.transformations.feature.serialization;

import com.garnolor.ai.commons.serialization.JsonMappers;
import com.garnolor.ai.transformations.feature.Feature;
import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * Writes a list of features with their fitted transformers as a JSON array and reads it back. The streams are
 * left open.
 */
public final class FeaturesSerializer {

    private static final ObjectMapper MAPPER = JsonMappers.createMapper()
            .disable(JsonGenerator.Feature.AUTO_CLOSE_TARGET);

    private FeaturesSerializer() {
    }

    public static void serializeList(List<Feature> features, OutputStream outputStream) throws IOException {
        MAPPER.writerFor(MAPPER.getTypeFactory().constructCollectionType(List.class, Feature.class))
                .writeValue(outputStream, features);
    }

    public static List<Feature> deserializeList(InputStream inputStream) throws IOException {
        return MAPPER.readerForListOf(Feature.class).readValue(inputStream);
    }
}
