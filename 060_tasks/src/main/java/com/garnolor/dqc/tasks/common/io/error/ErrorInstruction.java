/*
 * Configures handling of one error type: whether the error is logged, whether its line goes to the
 * reject file, and which ErrorFixType the data gets. ErrorHandlingStrategy matches instructions to
 * declared types by errorType, and each runtime instance works on createCopy results.
 */
package com.garnolor.dqc.tasks.common.io.error;

import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

@DisplayExpression("${errorType}")
public class ErrorInstruction {

	private boolean putToLog;
	private boolean putToReject;
	/**
	 * STOP makes processError throw StopProcessingException; any other value is returned to the
	 * caller.
	 */
	private ErrorFixType dataStrategy;	
	private ErrorType errorType;	
	

	public ErrorInstruction(){}
	
	/**
	 * The argument order is error type, log flag, reject flag, then fix type.
	 */
	public ErrorInstruction(ErrorType errorType, boolean putToLog, boolean putToReject, ErrorFixType dataInstructions){
		this.putToLog = putToLog;
		this.putToReject = putToReject;
		this.dataStrategy = dataInstructions;
		this.errorType = errorType;
	} // constructor
	

	@Required
	public ErrorType getErrorType() {
		return this.errorType;
	}

	public void setErrorType(ErrorType errorType) {
		this.errorType = errorType;
	} // setErrorType

	@Required
	public boolean isPutToLog() {
		return this.putToLog;
	} // isPutToLog

	public void setPutToLog(boolean putToLog) {
		this.putToLog = putToLog;
	} // setPutToLog

	@Required
	public boolean isPutToReject() {
		return this.putToReject;
	} // isPutToReject

	public void setPutToReject(boolean putToReject) {
		this.putToReject = putToReject;
	} // setPutToReject

	@Required
	public ErrorFixType getDataStrategy() {
		return this.dataStrategy;
	} // getDataStrategy

	public void setDataStrategy(ErrorFixType dataStrategy) {
		this.dataStrategy = dataStrategy;
	} // setDataStrategy
	
	/**
	 * Field-by-field copy, so a runtime instance is isolated from later edits of the configured
	 * instruction.
	 */
	public ErrorInstruction createCopy() {
		ErrorInstruction copy = new ErrorInstruction();
		copy.setDataStrategy(this.getDataStrategy());
		copy.setErrorType(this.getErrorType());
		copy.setPutToLog(this.isPutToLog());
		copy.setPutToReject(this.isPutToReject());
		return copy;
	} // createCopy
	
	public void validate(IValidationContext ctx, PathContext path) {
	}	
	
} // ErrorInstruction
