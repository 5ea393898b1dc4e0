// Stand-in for the maker's profiling library (com.garnolor.profiling): storage of result beans in a profile.
package com.garnolor.profiling.results.storage;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.io.storage.IBuffer;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.BufferInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Writes a result bean (with all the beans it holds) as one part of a profile file, and reads it back. The part
 * holds the class name of the bean followed by the bean tree as JSON; only beans of the result bean package are
 * read back.
 */
public class ResultBeanUtil {

    private static final String BEAN_PACKAGE = "com.garnolor.profiling.results.bean.";

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Writes a bean as a new part.
     *
     * @param bean the bean
     * @param writer the writer
     * @return the index of the part
     * @throws IOException write failure
     */
    public static int writeBean(Object bean, IProfilingResultWriter writer) throws IOException {
        // the content is built first and written at once, so a part is written in one piece
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        Serialize.serializePrefixString(bean.getClass().getName(), bos);
        bos.write(MAPPER.writeValueAsBytes(bean));
        byte[] content = bos.toByteArray();

        IProfilingResultWriter.IWriterPart part = writer.createPart(IProfilingResultWriter.PART_BEAN);
        IRWStorage storage = part.getStorage();
        storage.write(0, content, 0, content.length);
        storage.flush();
        return part.getIndex();
    }

    /**
     * Reads a bean written by {@link #writeBean}.
     *
     * @param content the content of the part
     * @return the bean
     * @throws IOException read failure or a part that holds no result bean
     */
    public static Object readBean(IBuffer content) throws IOException {
        InputStream is = new BufferInputStream(content);
        String className = Serialize.deserializePrefixString(is);
        if (className == null || !className.startsWith(BEAN_PACKAGE)) {
            throw new IOException("not a result bean: " + className);
        }
        Class<?> type;
        try {
            type = Class.forName(className, false, ResultBeanUtil.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IOException("unknown result bean " + className, e);
        }
        return MAPPER.readValue(is, type);
    }
}
