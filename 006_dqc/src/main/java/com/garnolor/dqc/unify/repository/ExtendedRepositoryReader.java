/*
 * Configures an expert-mode step that reads every record of a named repository in a data source
 * and passes them on, optionally adding columns for the primary key, the serialized keys and the
 * input and update timestamps. An inner cache resolves the repository's record format and a
 * table-name length limit from the data source. It is refreshed during validation and whenever
 * properties change. Its format then feeds getInputColumns, the compiler for the requested column
 * names, and the runtime instance built by createComplexStep. Validation turns the cache's state
 * into messages about a malformed name, an overlong name, or a repository that is unreachable or
 * missing.
 */
package com.garnolor.dqc.unify.repository;

import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.type.util.DataTypeUtil;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.io.jdbc.Table;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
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
import com.garnolor.dqc.repository.util.RepositoryUtil;
import com.garnolor.dqc.tasks.common.column.ColumnDef;
import com.garnolor.dqc.tasks.common.column.ColumnRef;
import com.garnolor.dqc.tasks.common.config.ReaderBase;

import java.sql.SQLException;

/**
 * Special (expert mode) reader from repository.
 * This reader returns all records from (*defined) repository and returns requested columns with additional columns
 * containing keys and timestamps.
 *
 */
@Algorithm(smallIcon = "icons/RepositoryReader.small.png",
        largeIcon = "icons/RepositoryReader.large.png",
        category = @AlgorithmCategory(expertMode = true, value = "category.maintenance",
                smallIcon = "icons/category.maintenance.small.png")
)
public class ExtendedRepositoryReader extends ReaderBase {

    /**
     * Shared by validation, column derivation, the column-name compiler and createComplexStep. Its
     * format stays null until a refresh succeeds.
     */
    private final RepositoryInfoCache repositoryInfoCache = new RepositoryInfoCache();
    /**
     * Compiles against the repository's own format, read through the cache acting as a dot source,
     * so the requested column names are checked against repository columns rather than output
     * columns.
     */
    private final IExpressionCompiler repositoryFormatCompiler =
            new ExpressionCompiler(new DotSourceProvider(new IDotSource[] {repositoryInfoCache}));

    private static final int MAX_REPNAME_LENGTH = 24;

    private String pkColumn;
    private String keyColumn;
    private String inputTimestampColumn;
    private String updateTimestampColumn;
    /**
     * A null value means every repository column is passed through, and setColumns turns an empty
     * array into null.
     */
    private ColumnRef[] columns = null;

    private String dataSource;
    private String repositoryName;

    public ExtendedRepositoryReader() {
        super("ER0Nbudi");
    }


    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        super.validate(ctx, path);
        validateRepository(ctx, path);
    }

    /**
     * Checks the repository name in three stages: its syntax, its length against the data source
     * limit, and finally whether its format could be loaded.
     */
    private void validateRepository(IValidationContext ctx, PathContext path) {
        String rn = StringUtil.trimToNull(getRepositoryName());
        if (rn == null) return; // do not proceed, Required validator catches the problem

        // A non-negative result marks where the name fails the table-name rules, and that position
        // is passed into the message.
        int errPos = Table.validateTableName(rn, true);
        if (errPos >= 0) {
            ctx.addMessage(Severity.ERROR, "incremental.rep_badname", new Object[]{rn, errPos}, path.addProperty("repositoryName").getPath());
        }

        // The cache must be current before the next checks, since they read its limit and format.
        // The refresh itself does nothing when the trimmed data source and repository names are
        // unchanged.
        repositoryInfoCache.refresh();

        // With an unknown data source the limit is Integer.MAX_VALUE, so this check cannot fire.
        // If a driver reports 30, the limit is 19, so a 20-character base name is rejected.
        if (Table.getBaseName(rn).length() > repositoryInfoCache.maxRepNameLength) {
            ctx.addMessage(Severity.ERROR, "incremental.rep_longname", new Object[]{repositoryInfoCache.maxRepNameLength}, path.addProperty("repositoryName").getPath());
        }

        // A recorded exception means the connection or the format lookup failed. Without one, the
        // repository is reported as not found, which also covers a data source name that resolved
        // to nothing.
        if (repositoryInfoCache.getRecordFormat() == null) {
            if (repositoryInfoCache.lastException != null) {
                ctx.addMessage(Severity.ERROR, "incremental.rep_notaccess", new Object[]{repositoryInfoCache.lastException}, path.addProperty("dataSource").getPath());
            } else {
                ctx.addMessage(Severity.ERROR, "incremental.rep_notfound", new Object[]{repositoryName}, path.addProperty("repositoryName").getPath());
            }
            return;
        }


    }

    /**
     * Refreshing before the superclass runs means any later reading of the cache already reflects
     * the new data source and repository name.
     */
    @Override
    public void onPropertiesChanged() {
        repositoryInfoCache.refresh();
        super.onPropertiesChanged();
    }

    /**
     * Without a loaded format there are no input columns. With no selection, each repository
     * column is mirrored with its converted type. Otherwise one column is produced per requested
     * name, typed from the first repository column whose name matches exactly, or STRING when none
     * does. For example, requesting id and foo from a repository with id as INTEGER yields id
     * INTEGER and foo STRING.
     */
    protected ColumnDef[] getInputColumns() {
        IRecordFormat fmt = repositoryInfoCache.getRecordFormat();
        if (fmt == null) return ColumnDef.EMPTY;
        ColumnInfo[] cols = fmt.getColumns();
        if (columns == null) {
            ColumnDef[] out = new ColumnDef[cols.length];
            for (int i = 0; i < out.length; i++) {
                out[i] = new ColumnDef();
                out[i].setName(cols[i].getName());
                out[i].setType(DataTypeUtil.toDataType(cols[i].getType()));
            }
            return out;
        }

        ColumnDef[] out = new ColumnDef[columns.length];
        for (int i = 0; i < out.length; i++) {
            String cn = columns[i].getName();
            out[i] = new ColumnDef();
            out[i].setName(cn);
            out[i].setType(DataTypeUtil.toDataType(DataTypeEnum.STRING));

            for (int j = 0; j < cols.length; j++) {
                if (cols[j].getName().equals(cn)) {
                    out[i].setType(DataTypeUtil.toDataType(cols[j].getType()));
                    break;
                }
            }
        }

        return out;
    }


    /**
     * The instance receives the format the cache holds at this moment, so the cache must have been
     * refreshed for the current names.
     */
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        IQueueInputEndpoint qOut = findInQueue(out, epm, true);
        return new ExtendedRepositoryReaderInstance(this, qOut, repositoryInfoCache.getRecordFormat(), context);
    }

    /**
     * The key and primary-key properties name columns that are written into the output, so they
     * compile against the output format. The requested column names compile against the repository
     * format.
     */
    @Override
    public IExpressionCompiler getCompilerFor(String propertyPath) {
        if (propertyPathMatches("/keyColumn", propertyPath) || propertyPathMatches("/pkColumn", propertyPath)) {
            return new ExpressionCompiler(DotSourceProvider.getDSPForFormat(out.getRecordFormat()));
        }
        if (propertyPathMatches("/columns/name", propertyPath)) {
            return repositoryFormatCompiler;
        }

        return super.getCompilerFor(propertyPath);
    }

    public ColumnRef[] getColumns() {
        return columns;
    }

    public void setColumns(ColumnRef[] columns) {
        this.columns = (columns != null && columns.length > 0) ? columns : null;
    }

    @DataSource
    @Required
    public String getDataSource() {
        return dataSource;
    }

    public void setDataSource(String dataSource) {
        this.dataSource = dataSource;
    }

    @Required
    public String getRepositoryName() {
        return repositoryName;
    }

    public void setRepositoryName(String repositoryName) {
        this.repositoryName = repositoryName;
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


    @Column(expectedColumnTypes = DataTypeEnum.DATETIME)
    @PropertyCategory("propertyCategory.bindings")
    public String getInputTimestampColumn() {
        return inputTimestampColumn;
    }

    public void setInputTimestampColumn(String inputTimestampColumn) {
        this.inputTimestampColumn = inputTimestampColumn;
    }

    @Column(expectedColumnTypes = DataTypeEnum.DATETIME)
    @PropertyCategory("propertyCategory.bindings")
    public String getUpdateTimestampColumn() {
        return updateTimestampColumn;
    }

    public void setUpdateTimestampColumn(String updateTimestampColumn) {
        this.updateTimestampColumn = updateTimestampColumn;
    }

    /**
     * Remembers the trimmed data source and repository names it last loaded, and as a dot source
     * exposes the last format loaded. It reads the names through the enclosing reader's getters.
     */
    private class RepositoryInfoCache implements IDotSource {
        private String dataSource = null;
        private String repositoryName = null;

        private Exception lastException = null;
        private IRecordFormat lastFormat = null;
        /**
         * Integer.MAX_VALUE means no limit is known, which disables the length check.
         */
        private int maxRepNameLength = Integer.MAX_VALUE;

        @Override
        public IRecordFormat getRecordFormat() {
            return lastFormat;
        }

        @Override
        public String getSourceIdentificationName() {
            return null;
        }

        public boolean isInput() {
            return true;
        }

        /**
         * Returns early without touching earlier results when the model or either name is missing.
         * A reload happens only when a trimmed name differs from the cached one. A data source
         * change also re-queries the length limit, while a repository-only change keeps the old
         * limit.
         */
        private void refresh() {
            String dn = StringUtil.trimToNull(getDataSource());
            String rn = StringUtil.trimToNull(getRepositoryName());
            if (getModel() == null || dn == null || rn == null) return; // do not proceed, Required validator catches the problem

            boolean refDs = !dn.equals(dataSource);
            boolean refFm = refDs || !rn.equals(repositoryName);

            if (!refFm) return;

            dataSource = dn;
            repositoryName = rn;

            // Earlier results are cleared first, so a failed or skipped lookup never leaves a
            // stale format or error behind.
            lastFormat = null;
            lastException = null;

            IDataSource ds = getModel().getModelContext().getDatabaseSupport().getDataSourceByName(dn);
            if (ds == null) {
                maxRepNameLength = Integer.MAX_VALUE;
                return;
            }

            if (refDs) {
                IConnection conn = null;
                try {
                    conn = ds.getNonTransactionalConnection();
                    // maxDef clamps the reported length into 1..128, and 11 is then subtracted. A
                    // report of 0 gives 128 - 11 = 117, a report of 30 gives 19, and a report of
                    // 200 is clamped to 128, giving 117.
                    maxRepNameLength = maxDef(conn.getDriverMetadata().getMaxTableNameLength(), 128) - 11;
                } catch (SQLException e) {
                    lastException = e;
                } finally {
                    SqlUtils.safeConnectionClose(conn);
                }
            }
            // refFm is always true at this point, so the format is loaded only when reading the
            // connection metadata did not fail.
            if (refFm && lastException == null) {
                try {
                    lastFormat = RepositoryUtil.getFormat(ds, rn);
                } catch (Exception e) {
                    lastException = e;
                }
            }
        }

        /**
         * A non-positive value or one above the maximum falls back to the maximum.
         */
        private int maxDef(int val, int max) {
            return (val > 0 && val <= max) ? val : max;
        }
    }
}
