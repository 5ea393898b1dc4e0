/*
 * Configures a step that stores its input records in an identification repository, together with a
 * primary key, a key computed from an expression and the id and role columns that make up each
 * record's unification attributes. The repository format is built from the writer columns when the
 * runtime step is created, one column per writer column, and RepositoryWriterInstance receives
 * that format along with this configuration to do the writing. The step also reports whether the
 * bound repository is database-backed and supplies its data definition. Validation and key-column
 * filtering both depend on whether all input columns are written.
 */
package com.garnolor.dqc.tasks.identify.repository.write;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.Expression;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.IUnifyEngine;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnExprDef;
import com.garnolor.dqc.tasks.common.config.WriterBase;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes input records into the repository.
 *
 */
@Algorithm(
        smallIcon = "icons/RepositoryWriter.small.png",
        largeIcon = "icons/RepositoryWriter.large.png",
        category = @AlgorithmCategory(
                value = "category.maintenance",
                expertMode = true,
                smallIcon = "icons/category.maintenance.small.png"
        )
)
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class RepositoryWriter extends WriterBase implements IUnifyEngine {
    // Simple string expression evaluated on each input record to give its key, which the runtime
    // deserializes into key parts.
    private String keyColumn;
    // pk and other special inputs
    private String pkColumn;
    // Input column read as the matching id for each record's unification attributes.
    private String matchingIdColumn;
    // Input column read as the candidate id for each record's unification attributes.
    private String candidateIdColumn;
    // Input string column giving each record's unification role.
    private String unificationRoleColumn;
    // Input string column giving the merge survivor role; unlike the other special columns its
    // getter carries no Required annotation.
    private String mergeSurvivorRoleColumn;

    // repository
    final RepositoryProperties repository = new RepositoryProperties();

    //columns
    private ColumnExprDef[] columns = ColumnExprDef.EMPTY;


    // Supplies the configured column definitions to the base class as the columns to write.
    protected ColumnExprDef[] getOutputColumns() {
        return columns;
    }

    // The repository format is derived from the same writer columns handed to the instance, so
    // each of its converters finds a column of its name in that format.
    protected IComplexStep createComplexStep(IQueueOutputEndpoint in, WriterColumn[] cols, IAlgorithmContext context)
            throws Exception {
        return new RepositoryWriterInstance(this, in, cols, createRepositoryFormat(cols), context);
    }

    // Only the input endpoint is exposed; this step has no output endpoint.
    public EndPoint[] getEndpoints() {
        return new EndPoint[]{in};
    }

    /**
     * Creates new empty step instance.
     */
    public RepositoryWriter() {
        super("ER0Nbudi");
    }

    // Only when not writing all columns: the pk, candidate id, matching id and merge survivor role
    // names, where set, must each equal the name of a configured column; null names are skipped.
    // For example, pkColumn id with columns name and email gives identify.rep_fmt_nocol for id.
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);
        if (isWriteAllColumns()) {
            return;
        }
        // check for the special columns
        String[] cbis = new String[]{
                pkColumn, candidateIdColumn, matchingIdColumn, mergeSurvivorRoleColumn
        };
        for (int i = 0; i < cbis.length; i++) {
            String name = cbis[i];
            if (name == null) {
                continue;
            }
            int j;
            for (j = 0; j < columns.length; j++) {
                if (name.equals(columns[j].getName())) break;
            }
            // j reaches columns.length only when the inner loop found no matching name.
            if (j >= columns.length) {
                ctx.addMessage(Severity.ERROR, "identify.rep_fmt_nocol", new Object[]{name}, path.getPath());
            }
        }
    }

    /**
     * {@inheritDoc}
     * Also filters out the key column from the input.
     */
    @Override
    public WriterColumn[] createWriterColumns(IProcessContext ctx) {
        // Filtering applies only in write-all mode: the writer column whose name equals keyColumn
        // is dropped, since the key reaches the repository separately as its own write argument.
        // For example, input columns id, name and k with keyColumn k give id and name; with
        // explicit columns the inherited result is returned unchanged.
        WriterColumn[] cols = super.createWriterColumns(ctx);
        if (!isWriteAllColumns()) {
            return cols;
        }
        List<WriterColumn> out = new ArrayList<WriterColumn>(cols.length);
        int p = 0;
        for (int i = 0; i < cols.length; i++) {
            if (keyColumn.equals(cols[i].getName())) {
                continue;
            }

            out.add(cols[i]);
        }
        return out.toArray(new WriterColumn[out.size()]);
    }

    // False when no repository is set or the step is not attached to a model; otherwise the
    // repository properties decide using the model context.
    public boolean usesDatabaseRepository() {
        return repository != null && getModel() != null && repository.usesDatabaseRepository(getModel().getModelContext());
    }

    // Always false for this step.
    public boolean isExtendedRepository() {
        return false;
    }

    // The data definition comes from the repository properties and the model context, so the step
    // must be attached to a model when this is called.
    public String createDatabaseRepositoryDDL(boolean binary, boolean compressed,
                                              boolean batchUpdate) throws Exception {
        if (repository != null) {
            return repository.createDataDefinition(getModel().getModelContext());
        } else {
            return null;
        }
    }

    // Builds one read-write column per writer column, with the same name and in the same order,
    // then locks the format before returning it. A writer column whose runtime type is null is
    // stored with type STRING.
    private static IRecordFormat createRepositoryFormat(WriterColumn[] processors) {
        StandardRecordFormat fmt = new StandardRecordFormat();
        for (int i = 0; i < processors.length; i++) {
            RuntimeDataType type = processors[i].getType();
            fmt.addColumn(new ColumnInfo(
                    type.isNull() ? RuntimeDataType.valueOf(DataTypeEnum.STRING) : type,
                    processors[i].getName(), AccessMode.RW));
        }
        fmt.lock();
        return fmt;
    }

    /* package */
    EndPoint inputEndPoint() {
        // Gives RepositoryWriterInstance, in the same package, the input endpoint for its pk and
        // role bindings.
        return in;
    }

    public ColumnExprDef[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnExprDef[] columns) {
        // Null is stored as ColumnExprDef.EMPTY, so validate and getOutputColumns never see a null
        // array.
        this.columns = (columns == null ? ColumnExprDef.EMPTY : columns);
    }

    @Expanded
    public RepositoryProperties getRepository() {
        return repository;
    }

    // Declared as a simple expression returning STRING rather than a column name; the runtime
    // casts its value to String.
    @Required
    @Expression(simple = true, returnType = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getKeyColumn() {
        return keyColumn;
    }

    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getPkColumn() {
        return pkColumn;
    }

    public void setPkColumn(String pkColumn) {
        this.pkColumn = pkColumn;
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getMatchingIdColumn() {
        return matchingIdColumn;
    }

    public void setMatchingIdColumn(String matchingIdColumn) {
        this.matchingIdColumn = matchingIdColumn;
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getCandidateIdColumn() {
        return candidateIdColumn;
    }

    public void setCandidateIdColumn(String candidateIdColumn) {
        this.candidateIdColumn = candidateIdColumn;
    }

    @Required
    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getUnificationRoleColumn() {
        return unificationRoleColumn;
    }

    public void setUnificationRoleColumn(String unificationRoleColumn) {
        this.unificationRoleColumn = unificationRoleColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getMergeSurvivorRoleColumn() {
        return mergeSurvivorRoleColumn;
    }

    public void setMergeSurvivorRoleColumn(String mergeSurvivorRoleColumn) {
        this.mergeSurvivorRoleColumn = mergeSurvivorRoleColumn;
    }
}
