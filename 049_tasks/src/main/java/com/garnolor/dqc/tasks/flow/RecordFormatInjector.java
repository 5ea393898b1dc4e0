/*
 * Gives its single output endpoint a record format and, at run time, only closes the output queue,
 * so downstream steps see end of input straight away. onPropertiesChanged sets the format again
 * each time, preferring a format passed to injectFormat over the JSON text in formatDefinition.
 * The static helpers turn a format into that JSON and back: a top-level array with one object per
 * column, each holding a type (a DataTypeEnum name) and a name. Reading a definition keeps only
 * columns that can be parsed and locks the resulting format.
 */
package com.garnolor.dqc.tasks.flow;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.annotations.MultiLine;
import com.garnolor.dqc.commons.struct.JsonUtil;
import com.garnolor.dqc.commons.struct.StructArray;
import com.garnolor.dqc.commons.struct.StructElement;
import com.garnolor.dqc.commons.struct.StructObject;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

/**
 * Source step producing no records; its output format comes from an injected format
 * or, if none was injected, from a JSON format definition.
 */
@Invisible
@DoNotDocument
public class RecordFormatInjector extends ComplexStepConfigBase {

    /**
     * JSON keys for one column entry; the same keys are used for writing and reading.
     */
    private static final String TYPE = "type";

    private static final String NAME = "name";

    private static final String FORMAT = "format";

    private final EndPoint out = new EndPoint(this, "out", false, true, 0);

    private ShadowColumnDef[] shadowColumns = ShadowColumnDef.EMPTY;

    private String formatDefinition;

    /**
     * Once set, onPropertiesChanged uses it instead of formatDefinition.
     */
    private IRecordFormat injectedFormat;

    public RecordFormatInjector() {
        super(null);
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] { out };
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        // The queue behind the output endpoint may be null, which TheRuntime checks for.
        return new RecordFormatInjector.TheRuntime( findInQueue(out, epm, false));
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        
        // With no injected format the JSON is parsed; a null or non-array definition sets a null
        // format on the endpoint.
        if (injectedFormat == null) {
            out.setRecordFormat(parseFormatDefinition(getFormatDefinition()));
        } else {
            out.setRecordFormat(injectedFormat);
        }
    }

    @MultiLine(wrap = true)
    public String getFormatDefinition() {
        return formatDefinition;
    }

    public void setFormatDefinition(String formatDefinition) {
        this.formatDefinition = formatDefinition;
    }

    public ShadowColumnDef[] getShadowColumns() {
        return shadowColumns;
    }

    /**
     * Null is replaced by the empty array, so the getter never returns null.
     */
    public void setShadowColumns(ShadowColumnDef[] shadowColumns) {
        this.shadowColumns = shadowColumns == null ? ShadowColumnDef.EMPTY : shadowColumns;
    }

    public void injectFormat(IRecordFormat fmt) {
        this.injectedFormat = fmt;
        // Applied to the endpoint immediately, without waiting for a properties change.
        out.setRecordFormat(injectedFormat);
    }

    public static String createFormatDefinition(IRecordFormat fmt) {
        // A null format gives a null definition; otherwise the JSON text of the column array is
        // returned.
        return fmt == null ? null : createFormatStruct(fmt).toString();
    }

    public static IRecordFormat parseFormatDefinition(String json) {
        if (json == null) {
            return null;
        }
        // Anything other than a top-level array yields null, not an empty format.
        StructElement root = JsonUtil.parseSafe(json, false);
        if (root instanceof StructArray) {
            return parseFormatDefinition(root.getAsArray());
        } else {
            return null;
        }
    }

    private static StructArray createFormatStruct(IRecordFormat fmt) {
        StructArray out = new StructArray();
        for (ColumnInfo ci : fmt.getColumns()) {
            out.add(createColumnStruct(ci));
        }
        return out;
    }

    private static StructObject createColumnStruct(ColumnInfo ci) {
        StructObject out = new StructObject();

        RuntimeDataType type = ci.getType();
        // The type is written as the enum constant name; parsing upper-cases it, so lower-case
        // names are also accepted.
        out.put(TYPE, type.toEnum().name());
        out.put(NAME, ci.getName());
        return out;
    }

    private static IRecordFormat parseFormatDefinition(StructArray arr) {
        StandardRecordFormat out = new StandardRecordFormat();
        // Entries whose column cannot be parsed are left out instead of failing the whole
        // definition.
        for (StructElement col : arr) {
            ColumnInfo ci = parseColumnInfo(col.getAsObject());
            if (ci != null) {            
                out.addColumn(ci);
            }
        }
        // Locked after all columns are added, so the returned format is complete.
        out.lock();
        return out;
    }

    private static ColumnInfo parseColumnInfo(StructObject col) {
        try {
            // Any failure while reading type or name, such as a type that is no DataTypeEnum
            // constant, makes this return null.
            DataTypeEnum type = DataTypeEnum.valueOf(col.getSimple(TYPE).getAsString().toUpperCase());
            String name = col.getSimple(NAME).getAsString();
            // Parsed columns always get read-write access, whatever access mode the written format
            // had.
            return new ColumnInfo(type, name, AccessMode.RW);
        } catch (Throwable e) {
        }
        return null;
    }

    private static class TheRuntime extends ComplexStepBase {

        private final IQueueInputEndpoint qOut;

        protected TheRuntime(IQueueInputEndpoint qOut) {
            super();

            this.qOut = qOut;
        }

        @Override
        public void run() throws Exception {
            // The null check lets the runtime finish when no queue was found for the output
            // endpoint.
            if (qOut != null) {
                qOut.close();
            }
        }
    }
}
