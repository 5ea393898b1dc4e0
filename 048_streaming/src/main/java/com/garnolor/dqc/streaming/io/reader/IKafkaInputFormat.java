package com.garnolor.dqc.streaming.io.reader;

import com.garnolor.dqc.commons.annotations.AvailableImplementations;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;

/**
 * Input format used for reading data from Kafka message. To be counted as valid module,
 * concrete implementations needs to have no-arg constructor and implement this interface.
 */
@AvailableImplementations({
        // Only the classes listed here are offered as input formats, so a new implementation must
        // be added to this list as well.
        StringInputFormat.class,
        AvroFileInputFormat.class,
        AvroRecordInputFormat.class
})
public interface IKafkaInputFormat {

    /**
     * Creates message parser. Method is called after input format properties are set and
     * result parser instance should be thread-safe.
     *
     * @param processContext process runtime context
     */
    IKafkaParser createParser(IProcessContext processContext) throws Exception;

    /**
     * Find columns of this input format for schema extraction.
     *
     * @return array of resolved columns
     */
    ColumnDef[] findColumns();
}
