/*
 * Holds the JSON reader's settings: an array of root stream configs and the text data-format
 * parameters used when reading values. Endpoints are gathered by walking the streams in array
 * order, with each stream adding its endpoints to one shared, insertion-ordered map. Validation
 * runs the same walk with a validation context and a property path, so problems are reported per
 * stream.
 */
package com.garnolor.dqc.tasks.io.json.reader;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IProcessStepConfig;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.io.json.stream.RootJsonStreamConfig;
import com.garnolor.dqc.tasks.io.text.read.TextReaderDataFormatParameters;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * JSON reader.
 *
 */
public class AbstractJsonReader {

    private final TextReaderDataFormatParameters dataFormatParameters;
    /**
     * Never null: the constructor and the setter both fall back to the empty NO_STREAMS array, so
     * the loops below need no null check.
     */
    private RootJsonStreamConfig[] dataStreams;

    public AbstractJsonReader() {
        dataFormatParameters = TextReaderDataFormatParameters.createDefaultReadingDFP();
        dataStreams = RootJsonStreamConfig.NO_STREAMS;
    }

    public void onPropertiesChanged(final IProcessStepConfig step) {
        for (int i = 0; i < dataStreams.length; i++)
            dataStreams[i].onPropertiesChanged(step);
    }

    /**
     * When a path is given, each stream is validated under "dataStreams" plus its index, e.g. the
     * third stream under dataStreams[2]. A null path is passed through as null. The LinkedHashMap
     * keeps endpoints in stream order.
     */
    public Map<String, EndPoint> collectEndpoints(final IProcessStepConfig step, final IValidationContext ctx, final PathContext path) {
        final Map<String, EndPoint> endpoints = new LinkedHashMap<>();
        for (int i = 0; i < dataStreams.length; i++)
            dataStreams[i].collectEndpoints(step, endpoints, ctx, path == null ? null : path.addProperty("dataStreams").addIndex(i));
        return endpoints;
    }

    public EndPoint[] getEndpoints(final IProcessStepConfig step) {
        // Null context and path mean collection only, with nothing reported. The array follows the
        // map's insertion order.
        final Map<String, EndPoint> endpoints = collectEndpoints(step, null, null);
        return endpoints.values().toArray(new EndPoint[endpoints.size()]);
    }

    public void validate(final IProcessStepConfig step, final IValidationContext ctx, final PathContext path) {
        // The endpoint map is thrown away; only the reports made to ctx while collecting matter
        // here.
        collectEndpoints(step, ctx, path);
    }

    @Required
    @DisplayPriority(priority = 50)
    @Expanded
    public RootJsonStreamConfig[] getDataStreams() {
        return dataStreams;
    }

    public void setDataStreams(final RootJsonStreamConfig[] dataStreams) {
        // Null is replaced by the empty array, so this field keeps the never-null rule.
        this.dataStreams = dataStreams == null ? RootJsonStreamConfig.NO_STREAMS : dataStreams;
    }


    @DisplayPriority(priority = 13)
    @PropertyTab(value = "propertyTab.advanced", priority = 200)
    @Expanded
    public DataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

}
