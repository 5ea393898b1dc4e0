/*
 * Reads one input queue of records on its own thread and later writes them as JSON through a
 * template. The constructor builds a tree: each sub-object config becomes a
 * JsonWriterObjectSubStream registered by name in subObjects. run starts every sub-stream thread,
 * then moves its own records through RecordLoader into an object store and rewinds it. writeObject
 * replays that store, and dispose drains and closes the inputs of the whole tree.
 */
package com.garnolor.dqc.tasks.io.json.writer;

import com.garnolor.dqc.commons.fs.DefaultTemporaryFileProvider;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;
import com.garnolor.dqc.io.json.JsonWriter;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.xml.writer.serializer.RecordFlatSerializer;
import com.fasterxml.jackson.core.JsonParseException;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class JsonWriterObjectStream extends Thread {

    final protected EJsonType type;

    /**
     * The same map is handed to the template processor before the constructor's loop fills it.
     */
    final protected Map<String, JsonWriterObjectSubStream> subObjects = new HashMap<String, JsonWriterObjectSubStream>();

    final protected RecordLoader loader;

    private final IObjectStore<IRecord> store;

    /**
     * Set by run when reading fails; run does not rethrow it, so the error is only visible through
     * getThreadException.
     */
    private Exception threadException;

    protected final JsonWriterTemplateProcessor templateProcessor;


    public JsonWriterObjectStream(JsonWriterObjectStreamCfg cfg, DataFormatParameters dfp, int maximumRecordsInMemory, Map<String, IQueueOutputEndpoint> inputs) throws JsonParseException, IOException {
        this.type = cfg.getType();
        // Map.get yields null when no endpoint is registered under this stream's name.
        IQueueOutputEndpoint input = inputs.get(cfg.getName());
        this.loader = new RecordLoader(input);


        IRecordFormat format = cfg.getRecordFormat();

        store = new ObjectStore<IRecord>(maximumRecordsInMemory, true, new RecordFlatSerializer(format), DefaultTemporaryFileProvider.getInstance());

        // A stream's own format parameters override the inherited ones, and the result is passed
        // to its sub-streams, so an override applies to the subtree below until a sub-stream
        // overrides again.
        DataFormatParameters newDfp =  cfg.getDataFormatParameters() == null ? dfp : cfg.getDataFormatParameters();
        this.templateProcessor = new JsonWriterTemplateProcessor(cfg.getJsonTemplate(), cfg.getRecordFormat(), newDfp, subObjects);

        for (JsonWriterObjectSubStreamCfg subCfg : cfg.getSubObjects()){
            // A later sub-object with the same name replaces the earlier one in the map.
            subObjects.put(subCfg.getName(), new JsonWriterObjectSubStream(subCfg, newDfp, maximumRecordsInMemory, inputs));
        }
    }

    @Override
    public void run() {
        // Sub-stream threads are started from this thread, so every level of the tree reads its
        // queue concurrently.
        for (JsonWriterObjectSubStream substream : subObjects.values()){
            substream.start();
        }

        try {
            readInput();
        } catch (Exception e){
            threadException = e;
            e.printStackTrace();
        }
    }

    public Exception getThreadException() {
        return threadException;
    }

    protected void readInput() throws InterruptedException, IOException {
        while (loader.hasNext()){
            IRecord record = loader.getNextRecord();
            store.write(record);
        }
        // Rewound after the last write so that writeObject reads from the first record.
        store.rewind();
    }

    /**
     * ARRAY renders every stored record inside one array. OBJECT renders only the first record and
     * returns without reading further. With no records, ARRAY gives an empty array and OBJECT
     * writes nothing.
     */
    public void writeObject(JsonWriter writer) throws JsonParseException, IOException, InterruptedException {
        if (EJsonType.ARRAY.equals(type)){
            writer.startArray();
        }

        IRecord record;
        while((record = store.read()) != null){
            templateProcessor.processTemplate(writer, record);
            if (EJsonType.OBJECT.equals(type)) {
                return;
            }
        }

        if (EJsonType.ARRAY.equals(type)){
            writer.endArray();
        }
    }

    public void dispose() throws InterruptedException {
        for (JsonWriterObjectSubStream s : subObjects.values()){
            s.dispose();
        }
        loader.dispose();
    }


    protected class RecordLoader {

        private IQueueOutputEndpoint input;

        private LinkedList<IRecord> records = new LinkedList<IRecord>();

        private boolean allLoaded = false;

        private int bufferSize = 10;

        private RecordLoader(IQueueOutputEndpoint input) {
            this.input = input;
        }

        /**
         * Fetches at most one batch per call, and only while input is not finished and fewer than
         * bufferSize records are buffered. Example: with 3 buffered, a batch of 50 gives 53, and
         * no further fetch happens until the buffer drops below 10. A null batch marks the end of
         * input.
         */
        private void load() throws InterruptedException {
            if (!allLoaded && records.size() < bufferSize){
                IRecord[] newRecords;
                if ((newRecords = input.getBatch()) == null){
                    allLoaded = true;
                } else {
                    for (IRecord r : newRecords) {
                        records.add(r);
                    }
                }
            }
        }

        protected IRecord getNextRecord() throws InterruptedException {
            load();
            return records.pollFirst();
        }

        protected boolean hasNext() throws InterruptedException {
            load();
            return !records.isEmpty();
        }

        public void dispose() throws InterruptedException {
            // drain the remaining input before closing it
            while(input.getBatch() != null){};
            input.close();
        }

    }
}
