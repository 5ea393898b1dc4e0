package com.garnolor.dqc.tasks.ai.supervised.data;

import com.garnolor.ai.transformations.ValueParser;
import com.garnolor.dqc.model.elements.data.IRecord;

import java.io.IOException;

import lombok.AllArgsConstructor;

/**
 * {@link ValueParser} for JSON column. Wraps a shared {@link JsonExpressionParser} and reads one property of the
 * parsed record.
 */
@AllArgsConstructor
public class JsonValueParser<T> implements ValueParser<T> {

    private final JsonExpressionParser sharedRecordParser;
    private final String jsonPropertyName;

    /**
     * The cast is unchecked. A property that is absent from the JSON yields null, and a value of
     * another type only fails later, where it is used as T.
     */
    @Override
    public T parseValue(IRecord record) throws IOException {
        return (T) sharedRecordParser.parseRecord(record).get(jsonPropertyName);
    }
}
