/*
 * Configures a step that writes the records of several input queues into one JSON file, shaped by
 * a tree of object streams under a fixed root. onPropertiesChanged walks that tree and gives each
 * named stream an input endpoint keyed by its name. createComplexStep maps each endpoint to the
 * queue bound to it and builds a runtime instance. That instance opens the file, runs the root
 * stream thread until its input is read, writes the JSON through one writer, and then closes the
 * writer and disposes the streams.
 */
package com.garnolor.dqc.tasks.io.json.writer;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.json.JsonWriter;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.local.PathException;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.fasterxml.jackson.core.JsonParseException;

import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

@Algorithm(expertMode =  true, largeIcon = "icons/JsonWriter.large.png", category = @AlgorithmCategory("category.output"))
public class JsonWriterAlgorithm extends ComplexStepConfigBase implements IValidatedConfigElement {

    /**
     * Never null: setFileName turns null into an empty string; the path is resolved through the
     * process file system only when the step runs.
     */
    private String fileName = "";

    private String encoding = "UTF-8";

    /**
     * Root of the stream tree; its name "root" is also the key of its input endpoint, and
     * sub-objects hang below it.
     */
    private final JsonWriterObjectStreamCfg rootObject = new JsonWriterObjectStreamCfg("root");

    private boolean indenting = true;

    private boolean includeNull = true;

    /**
     * Passed to every stream's record store and to each sub-stream's keyed record map.
     */
    private int maximumRecordsInMemory = 10000;

    private final DataFormatParameters dataFormatParameters = DataFormatParameters.createDefaultWritingDFP();

    /**
     * Endpoints keyed by stream name; the TreeMap keeps them sorted, so getEndpoints returns them
     * in name order, and it is rebuilt by onPropertiesChanged.
     */
    private final Map<String, EndPoint> inputs = new TreeMap<String, EndPoint>();

    public JsonWriterAlgorithm() {
        super(null);
    }

    /**
     * Each endpoint is resolved to its queue under the same stream name, so a runtime stream finds
     * its input by looking up its config name.
     */
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws JsonParseException, FileNotFoundException, IOException, PathException {
        Map<String, IQueueOutputEndpoint> inputs = new HashMap<String, IQueueOutputEndpoint>();
        for (String name : this.inputs.keySet()){
            inputs.put(name, findOutQueue(this.inputs.get(name), epm));
        }

        return new JsonWriterInstance(this, inputs, context.getProcessContext());
    }

    @Override
    public EndPoint[] getEndpoints() {
        return inputs.values().toArray(new EndPoint[inputs.size()]);
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // Cleared first so endpoints of renamed or removed streams are dropped before the tree is
        // walked again.
        inputs.clear();
        constructEndPoints(new JsonWriterObjectStreamCfg[] { rootObject }, inputs);
    }

    /**
     * Depth-first walk: a stream with a null or empty name gets no new endpoint but its
     * sub-objects are still visited. If two streams share a name, the later endpoint replaces the
     * earlier one in the map, while each config keeps the endpoint it was handed.
     */
    private void constructEndPoints(JsonWriterObjectStreamCfg[] configs, Map<String, EndPoint> inputs) {
        for (JsonWriterObjectStreamCfg c : configs){
            String name = c.getName();
            if (StringUtil.nvl(name, "").length() > 0){
                EndPoint i = new EndPoint(this, name, true, false, 1);
                inputs.put(name, i);
                c.setInput(i);
            }
            constructEndPoints(c.getSubObjects(), inputs);
        }
    }

    /**
     * Only the root is validated here; its validate visits the sub-objects and reports duplicate
     * sibling names.
     */
    public void validate(IValidationContext ctx, PathContext path) {
        rootObject.validate(ctx, path.addProperty("rootObject"));
    }

    /**
     * @return output file name.
     */
    @FileName(existing = false, write = true, extension="json")
    @Required
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String filename){
        // Null becomes an empty string, so getFileName never returns null.
        this.fileName = filename == null ? "" : filename;
    }

    /**
     * @return character set/code page of the output file.
     */
    @Required
    @ValueList(source="com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets", caseInsensitive=true)
    @DisplayPriority(priority = 20)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        // Null becomes an empty string, as with the file name.
        this.encoding = encoding == null ? "" : encoding;
    }

    public JsonWriterObjectStreamCfg getRootObject() {
        return rootObject;
    }

    @Required
    @DisplayPriority(priority = 40)
    public boolean isIndenting() {
        return indenting;
    }

    public void setIndenting(boolean indenting) {
        this.indenting = indenting;
    }

    @Required
    @DisplayPriority(priority = 50)
    public boolean isIncludeNull() {
        return includeNull;
    }

    public void setIncludeNull(boolean includeNull) {
        this.includeNull = includeNull;
    }

    public int getMaximumRecordsInMemory() {
        return maximumRecordsInMemory;
    }

    public void setMaximumRecordsInMemory(int maximumRecordsInMemory) {
        this.maximumRecordsInMemory = maximumRecordsInMemory;
    }

    @DisplayPriority(priority = 100)
    @PropertyTab(value="propertyTab.advanced", priority = 200)
    @Expanded
    public DataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

    /**
     * Runtime form of the step; it copies the file name, encoding and formatting flags when it is
     * built.
     */
    private static class JsonWriterInstance extends ComplexStepBase {

        private final String fileName;
        private final String encoding;
        private final boolean indenting;
        private final boolean includeNull;

        private final IProcessContext pc;
        private JsonWriterObjectStream object;

        private JsonWriterInstance(JsonWriterAlgorithm conf, Map<String, IQueueOutputEndpoint> inputs, IProcessContext pc) throws JsonParseException, IOException {
            this.fileName = conf.getFileName();
            this.encoding = conf.getEncoding();
            this.indenting = conf.isIndenting();
            this.includeNull = conf.isIncludeNull();
            this.pc = pc;
            // Builds the whole stream tree at once; each stream takes its input queue from inputs
            // by its config name.
            this.object = new JsonWriterObjectStream(conf.getRootObject(), conf.getDataFormatParameters(), conf.getMaximumRecordsInMemory(), inputs);
        }

        @Override
        public void run() throws IOException {
            JsonWriter writer = null;
            try {
                IResource res = pc.getFileSystem().getResource(new Path(fileName));
                writer = new JsonWriter(new BufferedOutputStream(res.getOutputStream()), encoding);
                writer.prettyPrint(indenting);
                writer.serializeNulls(includeNull);
                // start launches the reader thread, and join blocks until the root has read all of
                // its input into its store; writeObject reads that store, so it must come after
                // join.
                object.start();
                object.join();
                object.writeObject(writer);
            } catch (Exception e){
                // IOExceptions pass through unchanged; anything else, such as an
                // InterruptedException from join, is wrapped so run keeps its IOException
                // signature.
                throw e instanceof IOException ? (IOException) e : new IOException(e);
            } finally {
                // Exceptions here are swallowed, so an exception thrown in the try block is the
                // one that reaches the caller.
                try {
                    if (writer != null){
                        writer.close();
                    }
                    object.dispose();
                } catch (Exception e){
                    // cleanup failures are ignored
                }
            }
        }
    }
}
