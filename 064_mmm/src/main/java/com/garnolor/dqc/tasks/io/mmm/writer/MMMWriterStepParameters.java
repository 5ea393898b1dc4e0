package com.garnolor.dqc.tasks.io.mmm.writer;

import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.tasks.io.mmm.MMMNonProprietalColumnParams;

/**
 * Parameters for MMM Writer.
 */
public class MMMWriterStepParameters {
	/**
	 * MMM server name
	 */
	private final String serverName;
	/**
	 * entity type of data to write
	 */
	private final String entityType;
	/**
	 * columns to write
	 */
	private final MMMWriter.MMMWriterColumn[] columns;
	/**
	 * columns defined proprietal needed for MMM
	 */
	private final MMMNonProprietalColumnParams nonProprietalColumns;
	/**
	 * record format of input
	 */
	private final IRecordFormat inputRecordFormat;
	/**
	 * created, modified by global identifier column name
	 */
	private final String createdGID;
	/**
	 * Parent entities to get new ID of parent (child entity only)
	 */
	private final String[] childEntities;
	/**
	 * parent entity type
	 */
	private final String parentType;
	/**
	 * parent property type
	 */
	private final String parentProperty;
	/**
	 * entity workflow state to store
	 */
	private final String workflowState;
	/**
	 * an error handler that handles the log file to write the MMM error into
	 */
	private final MMMErrorHandler errorHandler;
	/**
	 * the log file to write
	 */
	private final String logFile;

	/**
	 * the name of column with workflow status in case shared input is selected
	 */
	private final String workflowStateColumnName;

	/**
	 * C'tor
	 *
	 * @param serverName        MMM server name
	 * @param entityType        entity type of data ot write
	 * @param columns           columns to write
	 * @param recordFormat      record format of input
	 * @param nonProprietalColumns an helper object containing the names of the non proprietal columns
	 * @param childEntities           entities to get globalId of parent records
	 * @param createdGID        created, modified by global identifier column name
	 * @param parentType        parent entity type
	 * @param parentProperty    parent property name
	 * @param workflowState     entity workflow state to store
	 * @param errorHandler      an error handler that handles the log file to write the MMM error into
	 * @param logFile           the log file to write
	 * @param logWorkflowStateColumnName the name of column with workflow status in case shared input is selected
	 */
	public MMMWriterStepParameters(String serverName, String entityType, MMMWriter.MMMWriterColumn[] columns,
								   IRecordFormat recordFormat, MMMNonProprietalColumnParams nonProprietalColumns, String[] childEntities,
								   String createdGID, String parentType, String parentProperty, String workflowState, MMMErrorHandler errorHandler, String logFile, String logWorkflowStateColumnName) {
		// All references are stored as given, with no null checks or copying; the arrays stay
		// shared with the caller.
		this.serverName = serverName;
		this.entityType = entityType;
		// The caller's array is kept, so later changes to it show through getColumns.
		this.columns = columns;
		this.inputRecordFormat = recordFormat;
		this.nonProprietalColumns = nonProprietalColumns;
		// May be null or empty when the entity has no parents to resolve; no default is applied
		// here.
		this.childEntities = childEntities;
		this.createdGID = createdGID;
		this.parentType = parentType;
		this.parentProperty = parentProperty;
		this.workflowState = workflowState;
		this.errorHandler = errorHandler;
		this.logFile = logFile;
		// The constructor parameter is named logWorkflowStateColumnName but fills
		// workflowStateColumnName, the column for workflow status with shared input.
		this.workflowStateColumnName = logWorkflowStateColumnName;
	}


	/**
	 * Gets MMM server name.
	 *
	 * @return server name
	 */
	public String getServerName() {
		return serverName;
	}

	/**
	 * Gets entity type.
	 *
	 * @return entity type
	 */
	public String getEntityType() {
		return entityType;
	}

	/**
	 * Gets columns to write.
	 *
	 * @return columns to write
	 */
	public MMMWriter.MMMWriterColumn[] getColumns() {
		// Returns the stored array itself, so callers changing it change these parameters too.
		return columns;
	}

	/**
	 * Gets record format of input stream
	 *
	 * @return record format of input stream
	 */
	public IRecordFormat getRecordFormat() {
		return inputRecordFormat;
	}

	/**
	 * @return name of column containing proprietal Id
	 */
	public String getIdColumnName() {
		// Delegates to nonProprietalColumns, so this and the next two getters throw
		// NullPointerException if it was passed as null.
		return nonProprietalColumns.getIdColumnName();
	}

	/**
	 * @return name of column containing entity names when multiple entities in single stream are supported
	 */
	public String getEntityColumnName() {
		return nonProprietalColumns.getEntityColumnName();
	}

	/**
	 * Returns proprietal Id of parent entity for child records
	 *
	 * @return name of column containing parent Ids
	 */
	public String getParentIdColumnName() {
		return nonProprietalColumns.getParentIdColumnName();
	}

	/**
	 * @return entities to get globalId of parent records
	 */
	public String[] getChildEntities() {
		// Returns the stored array itself, which may be null when none was given.
		return childEntities;
	}

	/**
	 * @return created, modified by global identifier column name
	 */
	public String getCreatedGIDColumnName() {
		return createdGID;
	}

	/**
	 * @return entity type of parent data to write
	 */
	public String getParentType() {
		return parentType;
	}

	/**
	 * @return parent property type of data to write
	 */
	public String getParentProperty() {
		return parentProperty;
	}

	/**
	 * Gets entity workflow state to store.
	 *
	 * @return entity workflow state to store
	 */
	public String getWorkflowState() {
		return workflowState;
	}

	/**
	 * Gets an error handler that handles the log file to write the MMM error into.
	 * @return an error handler that handles the log file to write the MMM error into.
	 */
	public MMMErrorHandler getErrorHandler() {
		return errorHandler;
	}

	/**
	 * Gets the the log file to write.
	 * @return the log file to write
	 */
	public String getLogFile() {
		return logFile;
	}

	/**
	 * Get the name of column for workflow status in case shared input is selected
	 * @return workflowStateColumnName column for workflow status
	 */
	public String getorkflowStateColumnName() {
		// The method name lacks a "W"; callers use it under this exact name.
		return workflowStateColumnName;
	}

}
