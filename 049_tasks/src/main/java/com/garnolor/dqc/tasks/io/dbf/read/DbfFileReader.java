/*
 * Configures a DBF file input step through annotated bean properties: the file path, the character
 * encoding and the declared column list. At build time it turns its one output endpoint mapping
 * into a DbfFileReaderInstance, which does the reading. That instance checks the file header
 * against the column array set here and fills records from it by position, so the column order
 * must match the DBF field order.
 */
package com.garnolor.dqc.tasks.io.dbf.read;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.ValueList;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderStep;

@Algorithm(
        category = @AlgorithmCategory("category.input"),
        expertMode = true,
        largeIcon = "icons/DbfFileReader.large.png"
)
public class DbfFileReader extends ReaderBase implements IMRStreamReaderStep {
    /**
     * This is never null, because it starts as the empty array and the setter replaces null with
     * that array, so code using the columns can read their length directly.
     */
    private ColumnDef[] columns = ColumnDef.EMPTY;
    private String fileName;
    private String encoding;

    public DbfFileReader() {
        super("Fohjof0Joqvu");
    }

    /**
     * Every mapping must target the inherited out endpoint, or an IllegalStateException names the
     * stray one. If several mappings target out, the last one's queue is used. An empty mapping
     * array leaves qOut null and fails the not-null assertion before any instance is built.
     */
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueInputEndpoint qOut = null;
        for (int i = 0; i < epm.length; i++) {
            if (epm[i].getEndPoint() != out) {
                throw new IllegalStateException("unknown endpoint found: " + epm[i].getEndPoint().toString());
            }
            qOut = epm[i].getQueueInputEndpoint();
        }
        AssertUtil.assertNotNull(qOut, "queue not connected?");
        return new DbfFileReaderInstance(qOut, this, context);
    }

    @Override
    public EndPoint[] getEndpoints() {
        return new EndPoint[] { out };
    }

    @Override
    protected ColumnDef[] getInputColumns() {
        return columns;
    }

    /**
     * Returns the configured file name as the source path, the same value that getFileName gives.
     */
    public String sourcePath() {
        return fileName;
    }

    @Required
    @DisplayPriority(priority = 50)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @Expanded
    public ColumnDef[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnDef[] columns) {
        this.columns = columns == null ? ColumnDef.EMPTY : columns;
    }

    @Required
    @FileName(existing = true, extension = "dbf", sharedInput = true)
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The encoding name is picked from the available charsets list and matched ignoring case, and
     * the instance passes it unchanged to the DBF reader as its charset.
     */
    @Required
    @ValueList(
            source = "com.garnolor.dqc.commons.util.StringUtil.getAvailableCharsets",
            caseInsensitive = true
    )
    @DisplayPriority(priority = 11)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getEncoding() {
        return encoding;
    }

    public void setEncoding(String encoding) {
        this.encoding = encoding;
    }
}
