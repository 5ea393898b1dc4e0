/*
 * Configures a reader step that outputs chosen columns of one catalog item held on a metadata
 * server. Building a runnable step always throws. The setters store the server, item, workflow
 * state and chosen columns. A companion CatalogItemStepBase caches the fetched item, and it is
 * told about property and data changes ahead of the base class handlers. The output record format
 * is built from the chosen columns plus the shadow columns. Expressions under /columns are
 * compiled against the item's attributes, which may trigger a server query.
 */
package com.garnolor.dqc.tasks.catalogItems;

import com.garnolor.dqc.commons.annotations.DisplayName;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.DoNotValidate;
import com.garnolor.dqc.commons.annotations.DynamicValueList;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.One2MdNode;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.annotations.Server;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.EnvironmentRestrictedStep;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBase;

import java.util.Collection;

/**
 * Read data from selected ONE Catalog Item.
 *
 */
@DisplayName("label.CatalogItemReader")
@Algorithm(
        largeIcon = "icons/CatalogItemReader.large.png",
        category = @AlgorithmCategory(value = "category.one", smallIcon = "icons/category.one2.small.png")
)
@EnvironmentRestrictedStep(LaunchType.ONE)
public class CatalogItemReader extends ReaderBase implements IValidatedConfigElement {

    /**
     * Exposed as the catalogItem property.
     */
    private String catalogItemId;
    private String serverName;
    private String workflowState;
    /**
     * This is never null, because setColumns turns null into an empty array; validation indexes it
     * directly by length.
     */
    private CatalogItemColumn[] columns = new CatalogItemColumn[0];

    /**
     * Created with this reader so it can read the current server name, item id and workflow state,
     * and it holds the cached item and the validation logic.
     */
    private final CatalogItemStepBase catalogItemStepBase;

    public CatalogItemReader() {
        super(null);
        catalogItemStepBase = new CatalogItemStepBase(this);
    }

    @Required
    @Server(type = "one2")
    @DisplayPriority(priority = 5)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 5)
    public String getServerName() {
        return serverName;
    }

    public void setServerName(String name) {
        serverName = name;
    }

    @Required
    @One2MdNode(type = "catalogItem")
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getCatalogItem() {
        return catalogItemId;
    }

    public void setCatalogItem(String catalogItemId) {
        this.catalogItemId = catalogItemId;
    }

    @DisplayPriority(priority = 15)
    @DynamicValueList(source = "com.garnolor.dqc.tasks.catalogItems.WorkflowStateProvider")
    @PropertyCategory(value = "propertyCategory.parameters", priority = 15)
    @DoNotValidate
    public String getWorkflowState() {
        return workflowState;
    }

    /**
     * Null is stored as an empty string without touching the cache, and setting the same value
     * again does nothing. A new value is stored before adaptToVersion runs, so any later refetch
     * reads the new state.
     */
    public void setWorkflowState(final String workflowState) {
        if (workflowState == null) {
            this.workflowState = "";
        } else if (!workflowState.equals(this.workflowState)) {
            this.workflowState = workflowState;
            catalogItemStepBase.adaptToVersion(workflowState);
        }
    }

    @Required
    @Expanded
    @DisplayPriority(priority = 50)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    @PropertyTab(value = "propertyTab.columns", priority = 150)
    public CatalogItemColumn[] getColumns() {
        return columns;
    }

    public void setColumns(CatalogItemColumn[] columns) {
        this.columns = (columns == null ? new CatalogItemColumn[0] : columns);
    }

    @Override
    protected void recalculateFormat() {
        // Chosen columns come first and shadow columns after them, so output positions follow that
        // order; the format is locked before it is set on the out endpoint.
        final StandardRecordFormat outputFormat = new StandardRecordFormat();
        addColumnsToFormat(outputFormat, columns);
        addColumnsToFormat(outputFormat, shadowColumns);
        outputFormat.lock();
        out.setRecordFormat(outputFormat);
    }

    /**
     * A null array adds nothing; otherwise each column goes through the inherited
     * addColumnToFormat in array order.
     */
    private void addColumnsToFormat(final StandardRecordFormat orf, final ColumnDef[] columns) {
        if (columns != null) {
            for (int i = 0; i < columns.length; i++) {
                addColumnToFormat(columns[i], orf);
            }
        }
    }

    @Override
    public IExpressionCompiler getCompilerFor(final String propertyPath) {
        // Under /columns, expressions see the catalog item's attributes as input fields rather
        // than the chosen output columns. getInputColumns may query the server when nothing is
        // cached. propertyPath must not be null.
        if (propertyPath.startsWith("/columns")) {
            final StandardRecordFormat inputFormat = new StandardRecordFormat();
            addColumnsToFormat(inputFormat, getInputColumns());
            inputFormat.lock();
            return new ExpressionCompiler(new DotSourceProvider(
                    new IDotSource[] { DotSourceProvider.createBasicSource(null, inputFormat) }));
        }
        return super.getCompilerFor(propertyPath);
    }

    @Override
    public IComplexStep createComplexStep(final EndPointMapping[] epm, final IAlgorithmContext context) throws Exception {
        // Always throws, because this step has no local execution.
        throw new UnsupportedOperationException("Plans containing Catalog Item Reader step(s) must be Run in the ONE Data Processing Environment.");
    }

    @Override
    public void onPropertiesChanged() {
        // The cached item is checked against the new properties before the base class handler
        // runs.
        catalogItemStepBase.onPropertiesChanged();
        super.onPropertiesChanged();
    }

    @Override
    public void onDataChanged() {
        catalogItemStepBase.onDataChanged();
        super.onDataChanged();
    }

    @Override
    public EndPoint[] getEndpoints() {
        // Only the output endpoint is listed, because the reader has no input.
        return new EndPoint[] { out };
    }

    @Override
    public void validate(final IValidationContext ctx, final PathContext path) {
        super.validate(ctx, path);
        // Base validation runs first, then the server, catalog item and column checks.
        catalogItemStepBase.validate(ctx, path);
    }

    protected ColumnDef[] getInputColumns() {
        // Yields attributes of supported types as ColumnDef entries; an empty list gives an empty
        // array.
        return catalogItemStepBase.getColumns().toArray(ColumnDef.EMPTY);
    }

    /**
     * Feeds WorkflowStateProvider; when no states are cached this falls back to draft and
     * published.
     */
    protected Collection<String> getWorkflowStates() {
        return catalogItemStepBase.getWorkflowStates();
    }
}
