// Stand-in for the maker's AI library (com.garnolor.ai): the JSON mapper of the model files.
package com.garnolor.ai.commons.serialization;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.jsontype.BasicPolymorphicTypeValidator;

/**
 * Mapper for model files: objects are saved by their fields (transient fields are left out), values held as
 * {@code Object} carry their class (only JDK value classes are accepted when reading), transformers and models carry
 * their class.
 */
public final class JsonMappers {

    private JsonMappers() {
    }

    public static ObjectMapper createMapper() {
        ObjectMapper mapper = new ObjectMapper();
        mapper.setVisibility(PropertyAccessor.ALL, JsonAutoDetect.Visibility.NONE);
        mapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        mapper.setVisibility(PropertyAccessor.CREATOR, JsonAutoDetect.Visibility.ANY);
        mapper.disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);
        mapper.activateDefaultTyping(BasicPolymorphicTypeValidator.builder()
                        .allowIfSubType("java.lang.")
                        .allowIfSubType("java.math.")
                        .allowIfSubType("java.util.")
                        .allowIfSubType("java.sql.")
                        .build(),
                ObjectMapper.DefaultTyping.JAVA_LANG_OBJECT);
        return mapper;
    }
}
