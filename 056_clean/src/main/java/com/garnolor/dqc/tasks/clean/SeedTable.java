package com.garnolor.dqc.tasks.clean;

import com.garnolor.dqc.commons.annotations.DataSource;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.error.IRuntimeErrorProcessingSupport;
import com.garnolor.dqc.commons.error.RuntimeErrorSeverity;
import com.garnolor.dqc.commons.sql.IConnection;
import com.garnolor.dqc.commons.sql.IDataSource;
import com.garnolor.dqc.commons.sql.IDmdColumn;
import com.garnolor.dqc.commons.sql.IDmdTableInfo;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.sql.ISqlStatement;
import com.garnolor.dqc.commons.util.sql.SqlUtils;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.data.flow.IQueueOutputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.Scorer;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Replaces a value with a replacement stored in a seed table.
 * Each value is stored in the table only once; missing values are inserted together with their replacements.
 */
@Algorithm(
		smallIcon="icons/SeedTable.small.png",
		largeIcon="icons/SeedTable.large.png",
		category=@AlgorithmCategory(value="category.match_lookup")
)
public class SeedTable extends ComplexStepConfigBase implements IValidatedConfigElement {

	/**
	 * Fixed first part of the compiled table name, e.g. prefix "DQ" and table "CITY" give
	 * "ST_DQ_CITY".
	 */
	private static final String GLOBAL_TABLE_PREFIX = "ST";
	private final EndPoint input;
	private final EndPoint output;
	private String value;
	private String replacement;
	private String dataSourceName;
	private String domainPrefix;
	private String tableName;

	/**
	 * Distinct bits so each outcome maps to its own score explanation; every non-null record gets
	 * exactly one of FOUND, INSERTED or NOT_FOUND.
	 */
	protected static final int FLAG_ST_NULL = 1 << 0;
	protected static final int FLAG_ST_FOUND = 1 << 1;
	protected static final int FLAG_ST_INSERTED = 1 << 2;
	protected static final int FLAG_ST_NOT_FOUND = 1 << 3;
	
	public static final ScoreExplanation ST_NULL = new ScoreExplanation("ST_NULL", FLAG_ST_NULL);
	public static final ScoreExplanation ST_FOUND = new ScoreExplanation("ST_FOUND", FLAG_ST_FOUND);
	public static final ScoreExplanation ST_INSERTED = new ScoreExplanation("ST_INSERTED", FLAG_ST_INSERTED);
	public static final ScoreExplanation ST_NOT_FOUND = new ScoreExplanation("ST_NOT_FOUND", FLAG_ST_NOT_FOUND);

	private int maximumStringLength = 100;
	/**
	 * With the default of 1, every record costs one select round trip; larger values group lookups
	 * into one IN query.
	 */
	private int batchSize = 1;
	private int commitSize = 1000;

	
	private final Scorer scorer;
	/**
	 * Default constructor.
	 */
	public SeedTable() {
		super("ER0Ebub!Nbtljoh");
		input = new EndPoint(this, "in", true, false, 1);
		output = new EndPoint(this, "out", false, false, 1);
		scorer = new Scorer(getClass());
		// The output always carries the same record format as the input, since records pass
		// through with only the replacement column changed.
		input.addRecordFormatListener(new IRecordFormatListener() {
			@Override
			public void recordFormatChanged(final IRecordFormat oldFormat, final IRecordFormat newFormat) {
				output.setRecordFormat(newFormat);
			}
		});
	}

	/**
	 * Returns a column to which the value to be replaced is read.
	 * 
	 * @return a column to which the value is read
	 */
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	@Required
	@DisplayPriority(priority = 10)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getValue() {
		return value;
	}

	/**
	 * Sets a column to which the value to be replaced is read.
	 * 
	 * @param value a column to which the value is read
	 */
	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * Returns a replacement column.
	 * 
	 * @return a replacement column
	 */
	@Column(expectedColumnTypes=DataTypeEnum.STRING)
	@Required
	@DisplayPriority(priority = 20)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getReplacement() {
		return replacement;
	}

	/**
	 * Sets a replacement column.
	 * 
	 * @param replacement a replacement column
	 */
	public void setReplacement(String replacement) {
		this.replacement = replacement;
	}

	/**
	 * Returns a data source where seed table will be located.
	 * 
	 * @return a data source where seed table will be located
	 */
	@DataSource
	@Required
	@DisplayPriority(priority = 30)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getDataSourceName() {
		return dataSourceName;
	}

	/**
	 * Sets a data source where seed table will be located.
	 * 
	 * @param dataSourceName a data source where seed table will be located
	 */
	public void setDataSourceName(String dataSourceName) {
		this.dataSourceName = dataSourceName;
	}

	/**
	 * Returns a domain prefix used to create a name of the seed table.
	 * 
	 * @return a domain prefix used to create a name of the seed table
	 */
	@Required
	@DisplayPriority(priority = 35)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getDomainPrefix() {
		return domainPrefix;
	}

	/**
	 * Sets a domain prefix used to create a name of the seed table.
	 * 
	 * @param domainPrefix a domain prefix used to create a name of the seed table
	 */
	public void setDomainPrefix(String domainPrefix) {
		this.domainPrefix = domainPrefix;
	}

	/**
	 * Returns a name of the seed table (without prefix).
	 * 
	 * @return a name of the seed table (without prefix)
	 */
	@Required
	@DisplayPriority(priority = 40)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public String getTableName() {
		return tableName;
	}

	/**
	 * Sets a name of the seed table (without prefix).
	 * 
	 * @param tableName a name of the seed table (without prefix)
	 */
	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	/**
	 * Returns a maximum length of strings being replaced. It is used for both {@code value} and {@code replacement} columns.
	 * 
	 * @return a maximum length of strings being replaced
	 */
	@Required
	@DisplayPriority(priority = 50)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public int getMaximumStringLength() {
		return maximumStringLength;
	}

	/**
	 * Sets a maximum length of strings being replaced. It is used for both {@code value} and {@code replacement} columns.
	 * 
	 * @param maximumStringLength a maximum length of strings being replaced
	 */
	public void setMaximumStringLength(int maximumStringLength) {
		this.maximumStringLength = maximumStringLength;
	}

	/**
	 * Returns a number of strings batched together before obtaining a replacement value.
	 * 
	 * @return a number of strings batched together before obtaining a replacement value
	 */
	@Required
	@DisplayPriority(priority = 60)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public int getBatchSize() {
		return batchSize;
	}

	/**
	 * Sets a number of strings batched together before obtaining a replacement value.
	 * 
	 * @param batchSize a number of strings batched together before obtaining a replacement value
	 */
	public void setBatchSize(int batchSize) {
		this.batchSize = batchSize;
	}

	/**
	 * Returns a batch size between each transaction commit.
	 * 
	 * @return a batch size between each transaction commit
	 */
	@Required
	@DisplayPriority(priority = 70)
	@PropertyTab(value = "propertyTab.advanced", priority = 200)
	@PropertyCategory(value = "propertyCategory.parameters", priority = 10)
	public int getCommitSize() {
		return commitSize;
	}

	/**
	 * Sets a batch size between each transaction commit.
	 * 
	 * @param commitSize a batch size between each transaction commit
	 */
	public void setCommitSize(int commitSize) {
		this.commitSize = commitSize;
	}

	/**
	 * Returns the definition of scoring for the step.
	 * 
	 * @return the definition of scoring for the step
	 */
	@DisplayPriority(priority = 80)
	@PropertyCategory(value = "propertyCategory.advanced", priority = 20)
	public Scorer getScorer() {
		return scorer;
	}
	
	@Override
	public void validate(final IValidationContext ctx, final PathContext path) {
		// Domain prefix and table name are joined straight into SQL text, so only word characters
		// are accepted; null is left to the required-property check.
		if (domainPrefix != null && !domainPrefix.matches("\\w+")) {
			ctx.addMessage(Severity.ERROR, "tasks.seed_table.invalid_name", new Object[]{domainPrefix}, path.addProperty("domainPrefix"));
		}
		if (tableName != null && !tableName.matches("\\w+")) {
			ctx.addMessage(Severity.ERROR, "tasks.seed_table.invalid_name", new Object[]{tableName}, path.addProperty("tableName"));
		}
		// Zero or negative values would give a varchar(0) column, an empty IN list, or a commit
		// threshold met by every insert.
		if (maximumStringLength < 1) {
			ctx.addMessage(Severity.ERROR, "tasks.seed_table.parameter_not_positive", null, path.addProperty("maximumStringLength"));
		}
		if (batchSize < 1) {
			ctx.addMessage(Severity.ERROR, "tasks.seed_table.parameter_not_positive", null, path.addProperty("batchSize"));
		}
		if (commitSize < 1) {
			ctx.addMessage(Severity.ERROR, "tasks.seed_table.parameter_not_positive", null, path.addProperty("commitSize"));
		}
	}
	
	@Override
	public IComplexStep createComplexStep(final EndPointMapping[] endpoints, final IAlgorithmContext ctx) throws Exception {
		return new RuntimeInstance(this, ctx, findOutQueue(input, endpoints), findInQueue(output, endpoints, false), input.getRecordFormat());
	}

	/**
	 * Returns an array with both input and output endpoints.
	 */
	@Override
	public EndPoint[] getEndpoints() {
		return new EndPoint[] { input, output };
	}
	
	/**
	 * Returns a correct table name to work with.
	 * 
	 * @return a correct table name to work with
	 */
	public String compileTableName() {
		// Both parts are concatenated even when null, so validation must pass before this name is
		// used in SQL.
		return GLOBAL_TABLE_PREFIX + "_" + domainPrefix + "_" + tableName;
	}
	
	/**
	 * The runtime instance of the {@code SeedTable}.
	 */
	private class RuntimeInstance extends ComplexStepBase {
		private static final String VALUE_COLUMN_NAME = "value";
		private static final String REPLACEMENT_COLUMN_NAME = "replacement";

		private final IRuntimeErrorProcessingSupport errorProcessingSupport;
		/** the scorer for the step */
		private final ScorerInstance scorer;
		/** a column to which the value is read */
		private String value;
		/** a replacement column */
		private String replacement;
		/** a data source where the table is established */
		private IDataSource dataSource;
		/** the name of the table */
		private String tableName;
		/** a maximum length of values and replacements */
		private int maximumStringLength;
		/** the queue the input records are read from */
		private IQueueOutputEndpoint input;
		/** the queue the processed records are written to */
		private IQueueInputEndpoint output;
		/** a binding to the value column */
		private StringBinding valueBinding;
		/** a binding to the replacement column */
		private StringBinding replacementBinding;
		/** a batch size for values to be replaced */
		private final int batchSize;
		/** a commit size between transaction commits */
		private final int commitSize;
		/** the number of inserted rows not committed yet */
		private int uncommited = 0;
                /**
                 * Opened in init and closed in run's finally block; stays null if init fails
                 * before getting a connection.
                 */
                IConnection connection;
		private IProcessContext pCtx ;
		private RuntimeInstance(final SeedTable cfg, final IAlgorithmContext ctx, final IQueueOutputEndpoint input, final IQueueInputEndpoint output, final IRecordFormat recordFormat) {
			this.pCtx = ctx.getProcessContext();
			this.errorProcessingSupport = pCtx.getErrorProcessingSupport();
			this.scorer = cfg.getScorer().createInstance(recordFormat);
			this.value = cfg.getValue();
			this.replacement = cfg.getReplacement();
			this.tableName = cfg.compileTableName();
			this.maximumStringLength = cfg.getMaximumStringLength();
			this.input = input;
			this.output = output;
			this.batchSize = cfg.getBatchSize();
			this.commitSize = cfg.getCommitSize();
			this.valueBinding = recordFormat.createStringBinding(value, AccessMode.READ);
			// Read-write because a found replacement is written back into the record, while an
			// unknown value's own replacement is read from it and inserted.
			this.replacementBinding = recordFormat.createStringBinding(replacement, AccessMode.RW);
			this.dataSource = pCtx.getDatabaseSupport().getDataSourceByName(dataSourceName); 
		}

		@Override
		public void run() {
			PreparedStatement insert = null;
			PreparedStatement select = null;
			try {
				// init has already reported any failure through abortExecution, so returning here
				// only closes resources in finally.
				if (!init(pCtx)) { return; }

				// execute and read results
				final ArrayList<IRecord> batch = new ArrayList<IRecord>(batchSize);
				insert = connection.prepareStatement("insert into " + tableName + " (value, replacement) values (?, ?)");
				IRecord[] inputBatch = null;
				while ((inputBatch = input.getBatch()) != null) {
					for (int i = 0; i < inputBatch.length; i++) {
						// The batch is flushed before the next record is added, so a full batch of
						// exactly batchSize always matches the placeholder count of the cached
						// select.
						if (batch.size() == batchSize) {
							// The full-size select is prepared once and reused for every full
							// batch.
							if (select == null) {
								select = connection.prepareStatement(buildSelectQuery(batchSize));
							}
							processRecords(batch, select, insert);
							batch.clear();
						}
						batch.add(inputBatch[i]);
					}
				}
				// process remaining records
				if (batch.size() > 0) {
					// The leftover batch is smaller than batchSize, so a fresh select with the
					// matching placeholder count replaces the cached one.
					SqlUtils.safeStatementClose(select);
					select = connection.prepareStatement(buildSelectQuery(batch.size()));
					processRecords(batch, select, insert);
					batch.clear();
				}
				// Inserts left after the last commitSize threshold are committed only here; an
				// exception above leaves them uncommitted.
				if (uncommited > 0) {
					connection.commitTransaction();
				}
			} catch (SQLException e) {
				errorProcessingSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.seed_table.database_error", e, (Object[]) null);
				return;
			} catch (InterruptedException e) {
				errorProcessingSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.seed_table.interrupted", e, (Object[]) null);
				return;
			} finally {
				// Closing the output signals downstream that no more records come, including after
				// an abort.
				output.close();
				SqlUtils.safeStatementClose(insert);
				SqlUtils.safeStatementClose(select);
				SqlUtils.safeConnectionClose(connection);
			}
		}

		/**
		 * Checks whether the seed table is appropriately initialized.
		 * 
		 * @param ctx the current process context of the execution
		 * @return true if the initialization succeeded, false otherwise
		 */
		private boolean init(final IProcessContext ctx) {
			// One lock object per table name is shared through the process context, so parallel
			// steps on the same seed table do not all try to create it at once; the class monitor
			// makes the lookup-or-create atomic.
			Object lock = null;
			synchronized (RuntimeInstance.class) {
				lock = ctx.getAttribute(SeedTable.class, tableName);
				if (lock == null) {
					lock = new Object();
					ctx.setAttribute(SeedTable.class, tableName, lock);
				}
			}
			boolean result = false;
			ISqlStatement stmt = null;
			try {
				synchronized (lock) {
					connection = dataSource.getTransactionalConnection();
					IDmdTableInfo tableInfo = connection.getDriverMetadata().getTableInfo(tableName);
					if (tableInfo == null) {
						// The unique constraint on value keeps each value in the table once; both
						// columns take maximumStringLength as their width.
						stmt = connection.createSqlStatement("create table " + tableName + " (" + VALUE_COLUMN_NAME + " varchar(" + maximumStringLength + ") not null unique," + REPLACEMENT_COLUMN_NAME + " varchar(" + maximumStringLength + ") not null)");
						stmt.execute();
					} else {
						// An existing table must have both columns as VARCHAR with exactly the
						// configured size; any difference aborts rather than adapting the table.
						IDmdColumn valueColumn = tableInfo.getColumnByName(VALUE_COLUMN_NAME);
						if (valueColumn == null) {
                            errorProcessingSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.seed_table.column_not_found",
									(String) null, new Object[] {VALUE_COLUMN_NAME, tableName});
							return false;
						} else if (valueColumn.getType() != Types.VARCHAR) {
                            errorProcessingSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.seed_table.column_invalid_type",
									(String) null, new Object[] {VALUE_COLUMN_NAME, tableName});
							return false;
						} else if (valueColumn.getSize() != maximumStringLength) {
                            errorProcessingSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.seed_table.different_column_size",
									(String) null, new Object[] {VALUE_COLUMN_NAME, tableName, String.valueOf(maximumStringLength)});
							return false;
						}
						IDmdColumn replacementColumn = tableInfo.getColumnByName(REPLACEMENT_COLUMN_NAME);
						if (replacementColumn == null) {
                            errorProcessingSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.seed_table.column_not_found",
									(String) null, new Object[] {REPLACEMENT_COLUMN_NAME, tableName});
							return false;
						} else if (replacementColumn.getType() != Types.VARCHAR) {
                            errorProcessingSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.seed_table.column_invalid_type",
									(String) null, new Object[] {REPLACEMENT_COLUMN_NAME, tableName});
							return false;
						} else if (replacementColumn.getSize() != maximumStringLength) {
                            errorProcessingSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.seed_table.different_column_size",
									(String) null, new Object[] {REPLACEMENT_COLUMN_NAME, tableName, String.valueOf(maximumStringLength)});
							return false;
						}
					}
					result = true;
				}
			} catch (SQLException e) {
                errorProcessingSupport.abortExecution(RuntimeErrorSeverity.ERROR, "tasks.seed_table.initialization_failed",
						e, (Object[]) null);
				return false;
			} finally {
				SqlUtils.safeStatementClose(stmt);
			}
			return result;
		}
		
		/**
		 * Processes a batch of records.
		 * 
		 * @param records the records to be processed
		 * @param select an SQL select statement to be used for evaluation
		 * @param insert an SQL insert statement to be used for inserting non-found records
		 * @throws SQLException if a database failure occurs
		 * @throws InterruptedException if the thread was interrupted
		 */
		private void processRecords(final ArrayList<IRecord> records, final PreparedStatement select, final PreparedStatement insert) throws SQLException, InterruptedException {
			ResultSet rs = null;
			try {
				for (int i = 0; i < records.size(); i++) {
					// Parameters are bound in record order; a null value binds SQL null, which
					// matches no row.
					final String value = valueBinding.getString(records.get(i));
					select.setString(i + 1, value);
				}
				select.execute();
				rs = select.getResultSet();

                // Found pairs are keyed by value so each record looks up in memory instead of
                // matching result rows by position.
                final Map<String, String> results = new HashMap<String, String>(records.size() * 2);
				String value = null;
				String replacement = null;
				while (rs.next()) {
					results.put(rs.getString(1), rs.getString(2));
				}
				int inserted = 0;
				for (int i = 0; i < records.size(); i++) {
					final IRecord record = records.get(i);
					value = valueBinding.getString(record);
					// Null, empty and whitespace-only values are neither looked up nor inserted,
					// and keep their replacement column unchanged.
					if (StringUtil.trimToNull(value) == null) {
						scorer.score(records.get(i), FLAG_ST_NULL);
						continue;
					}
					replacement = results.get(value);
					if (replacement != null) {
						scorer.score(record, FLAG_ST_FOUND);
						replacementBinding.setString(record, replacement);
					} else {
						replacement = replacementBinding.getString(record);
						if (StringUtil.trimToNull(replacement) != null) {
							scorer.score(record, FLAG_ST_INSERTED);
							// Recording the new pair means a later duplicate in the same batch is
							// scored FOUND and given this replacement, so the batch never inserts
							// one value twice against the unique column.
							results.put(value, replacement);
							insert.setString(1, value);
							insert.setString(2, replacement);
							insert.addBatch();
							inserted++;
							uncommited++;
							// Reaching commitSize runs and commits the pending inserts at once;
							// e.g. commitSize 1000 and batchSize 300 commit partway through the
							// fourth batch.
							if (uncommited >= commitSize) {
								insert.executeBatch();
								connection.commitTransaction();
								// Only the local count resets; the statements added after this
								// point are run by the executeBatch below.
								inserted = 0;
								uncommited = 0;
							}
						} else {
							scorer.score(record, FLAG_ST_NOT_FOUND);
						}
					}
				}
				// Inserts are run at the end of every batch so the next batch's select can see
				// them, though they stay uncommitted until the count reaches commitSize.
				if (inserted > 0) {
					insert.executeBatch();
				}
				// Records are sent on only after scoring and replacement, in their input order.
				output.putBatch(records.toArray(new IRecord[records.size()]));
			} finally {
				SqlUtils.safeResultSetClose(rs);
			}
		}

		/**
		 * Returns an SQL select statement to evaluate batched records.
		 * 
		 * @param parameters the number of parameters of the select statement (it equals to the number of records in a batch)
		 * @return an SQL select statement to evaluate batched records
		 */
		private String buildSelectQuery(final int parameters) {
			// Builds one placeholder per record, e.g. 3 gives "in (?,?,?)"; a single record uses
			// "=", and zero gives null because an empty IN list is not valid SQL.
			if (parameters > 1) {
				final StringBuilder query = new StringBuilder(parameters * 2);
				for (int i = 0; i < parameters; i++) {
					if (query.length() > 0) {
						query.append(',');
					}
					query.append("?");
				}
				return "select " + VALUE_COLUMN_NAME + ", " + REPLACEMENT_COLUMN_NAME + " from " + tableName + " where " + VALUE_COLUMN_NAME + " in (" + query.toString() + ")";
			} else if (parameters == 1) {
				return "select " + VALUE_COLUMN_NAME + ", " + REPLACEMENT_COLUMN_NAME + " from " + tableName + " where " + VALUE_COLUMN_NAME + " = ?";
			} else {
				return null;
			}
		}
	}
}
