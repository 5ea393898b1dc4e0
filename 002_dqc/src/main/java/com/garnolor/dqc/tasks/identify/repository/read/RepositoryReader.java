/*
 * Configures a step that reads the records stored in an identification repository and emits them
 * on its output, adding each record's primary key and serialized key into two named string
 * columns. The repository is chosen through the repository properties, and its configuration is
 * looked up through a cache only once the step belongs to a model; before that no configuration is
 * found. Output columns are either set explicitly or taken from the repository format, and
 * validation checks explicit ones against that format. At run time createComplexStep hands this
 * configuration to RepositoryReaderInstance, which does the reading.
 */
package com.garnolor.dqc.tasks.identify.repository.read;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.launch.LaunchType;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.annotations.UnsupportedStep;
import com.garnolor.dqc.model.elements.IModel;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.expressions.util.ExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.config.ReaderBase;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfig;
import com.garnolor.dqc.tasks.identify.repository.RepositoryConfigCache;
import com.garnolor.dqc.tasks.identify.repository.RepositoryProperties;

/**
 * Reads a repository and produces records for each
 * record in the repository.
 *
 */
@Algorithm(
        smallIcon = "icons/RepositoryReader.small.png",
        largeIcon = "icons/RepositoryReader.large.png",
        category = @AlgorithmCategory(
                value = "category.maintenance",
                expertMode = true,
                smallIcon = "icons/category.maintenance.small.png"
        )
)
@UnsupportedStep({LaunchType.MAP_REDUCE, LaunchType.SPARK})
public class RepositoryReader extends ReaderBase {
    // Name of the output string column that receives each record's primary key as read from the
    // repository.
    private String pkColumn;
    // Name of the output string column that receives the record's key parts, serialized by
    // RepositoryKeySerializer into a single string.
    private String keyColumn;
    // output columns
    private ColumnDef[] columns = null;
    // what repository is bound to this step
    private final RepositoryProperties repository = new RepositoryProperties();
    // cache for repository configuration
    private final RepositoryConfigCache reposCache = new RepositoryConfigCache(this);

    /**
     * Creates new an empty step.
     */
    public RepositoryReader() {
        super("ER0Nbudi");
    }

    // Reports a warning when no repository configuration or format is found, which is also the
    // case while the step is not in a model. Otherwise, and only when explicit columns are set,
    // each named column must exist in the repository format with an equal runtime type; columns
    // without a name are skipped. For example, an explicit column age of type STRING against a
    // repository column age of type INTEGER gives identify.rep_fmt_col_mismatch, and a name
    // missing from the repository gives identify.rep_fmt_nocol.
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);
        RepositoryConfig cfg = findRepositoryConfig();
        if (cfg == null || cfg.getFormat() == null) {
            ctx.addMessage(Severity.WARNING, "identify.empty_repository",
                    new Object[]{StringUtil.nvl(new String[]{repository.id(), ""})},
                    path.addProperty("repository").getPath());
        } else if (columns != null) {
            IRecordFormat repFmt = cfg.getFormat();
            for (int i = 0; i < columns.length; i++) {
                ColumnDef oci = columns[i];
                if (oci.getName() == null) {
                    continue;
                }
                ColumnInfo rci = repFmt.getColumnByName(oci.getName());
                if (rci == null) {
                    ctx.addMessage(Severity.ERROR, "identify.rep_fmt_nocol",
                            new Object[]{oci.getName()}, path.getPath());
                } else if (!RuntimeDataType.from(oci.getType()).equals(rci.getType())) {
                    ctx.addMessage(Severity.ERROR, "identify.rep_fmt_col_mismatch",
                            new Object[]{oci.getName()}, path.getPath());
                }
            }
        }
    }

    // The format is recalculated after attachment because findRepositoryConfig returns null until
    // getModel() is set, so repository-derived columns only become visible from this point.
    @Override
    public void onAttachedToModel(IModel model) {
        super.onAttachedToModel(model);
        recalculateFormat();
    }

    // Explicit columns win; when none are set, one ColumnDef per repository column is derived in
    // the same order, with its runtime type converted back to a configuration data type. With no
    // configuration or format, e.g. before the step joins a model, the result is ColumnDef.EMPTY.
    // The derived array is rebuilt on each call and never stored in columns.
    protected ColumnDef[] getInputColumns() {
        if (columns == null) {
            RepositoryConfig cfg = findRepositoryConfig();
            if (cfg == null || cfg.getFormat() == null) {
                return ColumnDef.EMPTY;
            }
            ColumnInfo[] cis = cfg.getFormat().getColumns();
            ColumnDef[] cds = new ColumnDef[cis.length];
            for (int i = 0; i < cds.length; i++) {
                cds[i] = new ColumnDef();
                cds[i].setName(cis[i].getName());
                cds[i].setType(DataTypeUtil.toDataType(cis[i].getType()));
            }
            return cds;
        } else {
            return columns;
        }
    }

    // Builds the runtime reader bound to the queue that the endpoint mappings give for the output
    // endpoint.
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        return new RepositoryReaderInstance(this, qOut, context);
    }

    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        // The key column property is compiled against the output record format, so names in it
        // resolve to output columns; every other property uses the inherited compiler.
        if (propertyPathMatches("/keyColumn", propertyPath)) {
            return new ExpressionCompiler(DotSourceProvider.getDSPForFormat(out.getRecordFormat()));
        } else {
            return super.getCompilerFor(propertyPath);
        }
    }

    public ColumnDef[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnDef[] columns) {
        // A null or zero-length array is stored as null, so getColumns returns null rather than an
        // empty array, getInputColumns falls back to the repository's own columns and validate
        // skips its column checks.
        this.columns = (columns == null || columns.length <= 0) ? null : columns;
    }

    // Returns null while the step is not attached to a model; otherwise the configuration for the
    // bound repository comes from the cache.
    private RepositoryConfig findRepositoryConfig() {
        if (getModel() == null) {
            return null;
        }
        return reposCache.getConfig(repository);
    }

    // The same final instance is returned on every call, so edits made through it change which
    // repository both this step and its cache resolve.
    @Expanded(expandInTree = true)
    public RepositoryProperties getRepository() {
        return repository;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getKeyColumn() {
        return keyColumn;
    }

    public void setKeyColumn(String keyColumn) {
        this.keyColumn = keyColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.STRING)
    @PropertyCategory("propertyCategory.bindings")
    public String getPkColumn() {
        return pkColumn;
    }

    public void setPkColumn(String pkColumn) {
        this.pkColumn = pkColumn;
    }
}
