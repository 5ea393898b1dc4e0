/*
 * Configures a step that reads every entry of a lookup file and sends them as records to its
 * single output endpoint "out". The lookup file name and its parsed info live in a shared helper;
 * a listener registered in the constructor rebuilds the output format from that info, the key
 * column and the chosen columns whenever the helper reports a file change. Property edits refresh
 * the helper after the base class has applied them. At run time createComplexStep passes the last
 * computed format, the file name and the key column to LookupReaderInstance, which does the actual
 * reading.
 */
package com.garnolor.dqc.tasks.io.lookup.read;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.ColumnDefinition;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFileConfigHelper;
import com.garnolor.dqc.tasks.common.abp.lookups.LookupFileInfo;
import com.garnolor.dqc.tasks.common.column.ColumnRef;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;

@Algorithm(
    category = @AlgorithmCategory(
        value = "category.maintenance",
        expertMode = true
    ),
    largeIcon = "icons/LookupReader.large.png")
public class LookupReader extends ComplexStepConfigBase {
    
    

    /**
     * Output endpoint; within this class its record format is set only by the file-change
     * listener.
     */
    EndPoint out = new EndPoint(this, "out", false, false, 1);

    /**
     * Never null, because setColumns replaces null with EMPTY, so recalculateFormat can loop
     * without a check.
     */
    private ColumnRef[] columns = ColumnRef.EMPTY;

    private final LookupFileConfigHelper lfch = new LookupFileConfigHelper(this);
    
    private String keyColumnName;
    
    public LookupReader() {
        super("ER0Qbstjoh!boe!Mpplvq");
        // Keeps the output format in step with the lookup file; an invalid file sets the format to
        // null.
        lfch.addListener(new LookupFileConfigHelper.IChangeListener() {
            @Override
            public void fileChanged(LookupFileInfo info) {
                out.setRecordFormat(recalculateFormat(info));
            }
        });
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) {
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        // The format handed over is whatever the listener computed last, so the instance reads
        // with the columns shown at design time.
        return new LookupReaderInstance(qOut, out.getRecordFormat(), lfch.getFileName(), keyColumnName, context.getProcessContext());
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] { out };
    }

    @Override
    public void onPropertiesChanged() {
        super.onPropertiesChanged();
        // The helper is refreshed only after the base class has handled the change, so it sees the
        // current property values.
        lfch.refresh();
    }
    
    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // Column names are compiled against the lookup file's own format, so they resolve against
        // the file's columns.
        if (propertyPathMatches("/columns/name", propertyPath)) {
            return lfch.getInfo().getFormatCompiler();
        } else {
            return super.getCompilerFor(propertyPath);
        }
    }

    
    @LookupFile(anyColumns = true, value = LookupFileType.TL)
    @DisplayPriority(priority = 10)
    @Required
    @FileName(extension = "lkp")
    public String getFileName() {
        return lfch.getFileName();
    }
    
    public void setFileName(String fileName) {
        lfch.setFileName(fileName);
    }
        

    @Expanded
    @DisplayPriority(priority = 30)
    public ColumnRef[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnRef[] columns) {
        // Null is stored as the shared empty array.
        this.columns = columns == null ? ColumnRef.EMPTY : columns;
    }

    @ColumnDefinition
    @Required
    @DisplayPriority(priority = 20)
    public String getKeyColumnName() {
        return keyColumnName;
    }

    public void setKeyColumnName(String primaryKeyColumnName) {
        this.keyColumnName = primaryKeyColumnName;
    }

    /** Create format of output records.
     *
     */
    private IRecordFormat recalculateFormat(LookupFileInfo lfi) {
        // No usable file means no output format at all.
        if (!lfi.isValid())
            return null;
        IRecordFormat fmt = lfi.getRecordFormat();

        StandardRecordFormat srf = new StandardRecordFormat();
        
        // The key column comes first and takes the lookup's key type rather than a type from the
        // file format; it is left out when its name is blank. Example: key "id" and columns
        // ["name", " ", "zip"] where the file lacks "zip" give the format [id, name].
        if (StringUtil.trimToNull(keyColumnName) != null) {
            srf.addColumn(new ColumnInfo(lfi.getKeyType(), keyColumnName, AccessMode.RW));
        }

        for (int i = 0; i<columns.length; i++) {
            String cn = StringUtil.trimToNull(columns[i].getName());
            if (cn != null) {
                // Names not found in the file are skipped silently instead of failing.
                ColumnInfo ci = fmt.getColumnByName(cn);
                if (ci != null) {
                    srf.addColumn(new ColumnInfo(ci.getType(), ci.getName(), AccessMode.RW));
                }
            }
        }
        // Locked before it is returned, so the endpoint gets a fixed format.
        srf.lock();
        return srf;
    }
}
