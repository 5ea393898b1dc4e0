/*
 * Buffers a nested stream's records grouped by a join key instead of in sequence. The column
 * binding "parentColumn=thisColumn" is split into two column names. readInput runs on this
 * stream's thread and files each record under the string value of its own join column. writeObject
 * and writeValueOnly then render the records stored under a given key: null, one object, an array,
 * or one column value. dispose also releases the keyed map.
 */
package com.garnolor.dqc.tasks.io.json.writer;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.SerializerFactory;
import com.garnolor.dqc.io.json.JsonWriter;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.xml.writer.hashmap.HybridMultiHashMap;
import com.garnolor.dqc.tasks.io.xml.writer.serializer.RecordFlatSerializer;
import com.fasterxml.jackson.core.JsonParseException;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public class JsonWriterObjectSubStream extends JsonWriterObjectStream {

    /**
     * Multi-map from join-key string to records; it is passed the same in-memory limit as the
     * record store.
     */
    final protected HybridMultiHashMap<String, IRecord> records;

    private final String joinColumnThis;
    private final String joinColumnParent;


    public JsonWriterObjectSubStream(JsonWriterObjectSubStreamCfg cfg, DataFormatParameters dfp, int maximumRecordsInMemory, Map<String, IQueueOutputEndpoint> inputs) throws JsonParseException, IOException {
        super(cfg, dfp, maximumRecordsInMemory, inputs);
        ISerializer<IRecord> recordSerializer = new RecordFlatSerializer(cfg.getRecordFormat());
        records = new HybridMultiHashMap<String, IRecord>(SerializerFactory.getSerializer(String.class), recordSerializer, maximumRecordsInMemory);

        // binding has the form parentColumn=thisColumn; whitespace around "=" is dropped as in validation
        String[] join = cfg.getColumnBinding().split("\\s*=\\s*");
        // Example: "customerId = custId" gives parent column customerId and this column custId; a
        // binding without "=" gives one element, and reading join[1] throws.
        joinColumnParent = join[0];
        joinColumnThis = join[1];
    }

    @Override
    protected void readInput() throws InterruptedException, IOException {

        while (loader.hasNext()){
            IRecord record = loader.getNextRecord();
            Object key = templateProcessor.getColumnValue(record, joinColumnThis);
            if (key != null) {
                records.addTuple(key.toString(), record);
            }
        }
    }

    /**
     * With no match it writes JSON null. With OBJECT it renders only the first match, and with
     * ARRAY it renders all matches in insertion order inside one array.
     */
    public void writeObject(JsonWriter writer, final String key) throws JsonParseException, IOException, InterruptedException {
        Iterator<IRecord> iterator = records.getAll(key).iterator();

        if (!iterator.hasNext()){
            writer.nullValue();
            return;
        }

        if (EJsonType.ARRAY.equals(type)){
            writeArray(writer, iterator);
        } else {
            writeSingleObject(writer, iterator);
        }
    }

    private void writeSingleObject(JsonWriter writer, Iterator<IRecord> iterator) throws JsonParseException, IOException, InterruptedException {
        IRecord record = iterator.next();
        templateProcessor.processTemplate(writer, record);
    }

    private void writeArray(JsonWriter writer, Iterator<IRecord> iterator) throws IOException, InterruptedException {
        writer.startArray();

        while(iterator.hasNext()){
            IRecord record = iterator.next();
            templateProcessor.processTemplate(writer, record);
        }

        writer.endArray();
    }

    /**
     * Writes one column of the first matching record, or JSON null when the key has no records.
     */
    public void writeValueOnly(JsonWriter writer, final String key, String columnName) throws IOException {
        Iterator<IRecord> iterator = records.getAll(key).iterator();
        if (iterator.hasNext()){
            IRecord record = iterator.next();
            templateProcessor.processValue(writer, record, columnName);
        } else {
            writer.nullValue();
        }
    }

    @Override
    public void dispose() throws InterruptedException {
        for (JsonWriterObjectSubStream s : subObjects.values()){
            s.dispose();
        }
        records.dispose();
        loader.dispose();
    }


    //-------------------------------------------------------------------------------
// Getters
//-------------------------------------------------------------------------------
    public String getJoinColumnParent(){
        return joinColumnParent;
    }

}
