/*
 * Gathers every setting a reader step needs into one object: server and entity type, a filter
 * session, column and shadow-column definitions with their source expressions, child entities, an
 * entity data source and a workflow state. Each field is final and set once by the constructor,
 * and each getter returns the stored reference as it stands. The id, entity and parent-id column
 * names are not stored apart and are read from the column-params object on each call.
 */
package com.garnolor.dqc.tasks.io.mmm.reader;

import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.expressions.util.IExpression.IExpressionInstance;
import com.garnolor.dqc.tasks.common.column.ShadowColumnDef;
import com.garnolor.dqc.tasks.io.json.call.ExpressionTemplate.ExpressionTemplateRuntime.ExpressionTemplateSession;
import com.garnolor.dqc.tasks.io.mmm.MMMNonProprietalColumnParams;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMChildEntity;
import com.garnolor.dqc.tasks.io.mmm.columns.MMMColumnDef;

public class MMMReaderStepParameters {
    private final String serverName;
    private final String entityType;
    private final ExpressionTemplateSession filterSession;
    /**
     * The arrays are kept by reference rather than copied, so a change to an element after
     * construction shows through the getters.
     */
    private final MMMColumnDef[] columns;
    private final ShadowColumnDef[] shadowColumns;
    /**
     * Must be non-null when any of the three column-name getters is called, since each of them
     * calls into it directly.
     */
    private final MMMNonProprietalColumnParams nonProprietalColumns;
    private final MMMChildEntity[] childEntities;
    private final IExpressionInstance[] columnSrcExpressions;
    private final IExpressionInstance[] shadowColExpressions;
    private final IDotSource entityDS;
    private final String workflowState;

    /**
     * Performs no validation, so null or empty arguments are stored as they arrive.
     */
    public MMMReaderStepParameters(String serverName, String entityType, ExpressionTemplateSession filterSession,
            MMMColumnDef[] columns, ShadowColumnDef[] shadowColumns, MMMNonProprietalColumnParams nonProprietalColumns, MMMChildEntity[] childEntities,
            IExpressionInstance[] columnSrcExpressions, IExpressionInstance[] shadowColExpressions, IDotSource entityDS, String workflowState) {
        super();
        this.serverName = serverName;
        this.entityType = entityType;
        this.filterSession = filterSession;
        this.columns = columns;
        this.shadowColumns = shadowColumns;
        this.nonProprietalColumns = nonProprietalColumns;
        this.childEntities = childEntities;
        this.columnSrcExpressions = columnSrcExpressions;
        this.shadowColExpressions = shadowColExpressions;
        this.entityDS = entityDS;
        this.workflowState = workflowState;
    }

    public String getServerName() {
        return serverName;
    }

    public String getEntityType() {
        return entityType;
    }

    public ExpressionTemplateSession getFilterSession() {
        return filterSession;
    }

    public MMMColumnDef[] getColumns() {
        return columns;
    }

    public ShadowColumnDef[] getShadowColumns() {
        return shadowColumns;
    }

    /**
     * The name is fetched afresh on each call, so a change inside the column-params object shows
     * up here and is not frozen at construction.
     */
    public String getIdColumn() {
        return this.nonProprietalColumns.getIdColumnName();
    }

    public String getEntityColumn() {
        return this.nonProprietalColumns.getEntityColumnName();
    }

    public String getParentIdColumn() {
        return this.nonProprietalColumns.getParentIdColumnName();
    }

    public MMMChildEntity[] getChildEntities() {
        return childEntities;
    }

    public IExpressionInstance[] getColumnSrcExpressions() {
        return columnSrcExpressions;
    }

    public IExpressionInstance[] getShadowColExpressions() {
        return shadowColExpressions;
    }

    public IDotSource getEntityDS() {
        return entityDS;
    }

    public String getWorkflowState() {
        return workflowState;
    }

}
