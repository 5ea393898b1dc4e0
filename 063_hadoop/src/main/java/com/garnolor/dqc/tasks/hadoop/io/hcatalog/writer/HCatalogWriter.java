/*
 * Holds the settings of a step that writes its input records into an existing Hive table: database
 * name, table name and the output columns, where each column may be marked as a partition column.
 * Validation runs the base writer checks, then the HCatalog name and column rules, with column
 * messages placed under the "columns" property. The actual write happens in the Spark driver and
 * Spark runtime this class creates, each given this configuration object; the annotations mark
 * local and MapReduce launches as unsupported.
 */
package com.garnolor.dqc.tasks.hadoop.io.hcatalog.writer;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.spark.steps.IGenericSparkDriver;
import com.garnolor.dqc.spark.steps.IGenericSparkStep;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.common.spark.ISparkRuntime;
import com.garnolor.dqc.tasks.hadoop.validation.HCatalogValidator;

/**
 * Writes the input records into an existing Hive table of the cluster's metastore; each column is
 * matched to the table column of the same name.
 */
@Algorithm(largeIcon = "icons/HCatalogWriter.large.png", category = @AlgorithmCategory("category.output"))
@DisplayName("label.HCatalogWriter")
@UnsupportedStep({LaunchType.LOCAL, LaunchType.MAP_REDUCE})
public class HCatalogWriter extends WriterBase implements IGenericSparkStep {

    // Shared empty array, so columns is never null.
    private static final HCatalogColumn[] NO_COLUMNS = new HCatalogColumn[0];

    private String databaseName;
    private String tableName;
    // Holds the array set last; getColumns and getOutputColumns both return this same array, so
    // the base writer and the HCatalog checks see the same columns.
    private HCatalogColumn[] columns = NO_COLUMNS;

    public HCatalogWriter() {
        super(null);
    }

    @Required
    @DisplayPriority(priority = 10)
    public String getDatabaseName() {
        return databaseName;
    }

    public void setDatabaseName(String databaseName) {
        this.databaseName = databaseName;
    }

    @Required
    @DisplayPriority(priority = 20)
    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    @Expanded
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    @DisplayPriority(priority = 50)
    public HCatalogColumn[] getColumns() {
        return columns;
    }

    // A null argument is replaced with NO_COLUMNS, so validation and the base writer iterate an
    // empty array instead of failing on null.
    public void setColumns(HCatalogColumn[] columns) {
        this.columns = columns == null ? NO_COLUMNS : columns;
    }

    @Override
    protected ColumnExprDef[] getOutputColumns() {
        return columns;
    }

    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // The base writer checks run first, so their messages come before the HCatalog ones for
        // this step.
        super.validate(ctx, path);
        // Hive keeps names in lower case, so names with upper-case letters get a warning.
        HCatalogValidator.validateName(databaseName, ctx, path, -1, "databaseName");
        HCatalogValidator.validateName(tableName, ctx, path, -1, "tableName");
        // Among other things, the column rules report an error when every column is marked as a
        // partition column.
        HCatalogValidator.validateColumns(columns, ctx, path.addProperty("columns"));
    }

    @Override
    public IGenericSparkDriver createSparkDriver(IAlgorithmContext context) throws Exception {
        // The driver receives this configuration object itself, so settings changed afterwards are
        // the ones it sees.
        return new HCatalogWriterSparkDriver(this);
    }

    @Override
    public ISparkRuntime createSparkRuntime(IAlgorithmContext context) throws Exception {
        return new HCatalogWriterSparkRuntime(this, context);
    }

    // Returns no complex step; the step's work is done by the Spark driver and runtime created
    // above.
    @Override
    protected IComplexStep createComplexStep(IQueueOutputEndpoint queue, WriterColumn[] columns, IAlgorithmContext context) throws Exception {
        return null;
    }
}
