/*
 * Applies the configured instructions to each reported error and buffers at most one rejected line
 * at a time. That line is written to a lazily opened reject writer on flushRejected. The
 * constructor copies the instructions and calls start, which resolves the reject resource and
 * logger and registers a dispose handler. That handler's stop calls reset, so a pending line is
 * flushed and the writer closed when the context disposes. A rejection arriving while another line
 * is still buffered is dropped, so flushRejected has to follow each line's errors.
 */
package com.garnolor.dqc.tasks.common.io.error;

import com.garnolor.dqc.commons.logging.loggers.ILogger;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.RestrictedCapacityContainer;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.resources.IResource;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

/**
 * Runtime instance of an error handling strategy. Each reported error is
 * handled according to the configured instruction for its type: it can be
 * logged, its line can be written to the reject file, and the instruction
 * decides how the data should be fixed or whether processing stops.
 */
public class ErrorHandlingStrategyInstance implements
        IErrorHandlingStrategyInstance {

	/**
	 * Private copies made in the constructor, so later changes to the configuration do not reach a
	 * running instance.
	 */
	private final ErrorInstruction[] errorInstructions;
	private final String rejectFileName;
	private final String outEncoding;
	private final String lineBreak;
	
	private ILogger logger;
	
	private Writer rejectWriter = null;
	/**
	 * Set after the first failed open; later calls return null without retrying, and reset does
	 * not clear it.
	 */
	private boolean writerCreationFailed = false;
	private String rejectedBuffer = null;
	private IResource rejectRes;
	
	private final static int MAX_ERRORS_IN_SUMMARY = 10;
	/**
	 * Only errors whose instruction logs are added; createSummary reads both the stored items and
	 * the total size() from it.
	 */
	private RestrictedCapacityContainer<ErrorDescription> storedErrorDescriptions = 
		new RestrictedCapacityContainer<ErrorDescription>(MAX_ERRORS_IN_SUMMARY);

    public ErrorHandlingStrategyInstance(ErrorHandlingStrategy config, 
                        String encoding, String lineSeparator, IProcessContext ctx)
    {
        ErrorInstruction[] eins = config.getErrorInstructions();
        this.errorInstructions = new ErrorInstruction[eins.length];
        for (int i = 0; i < eins.length; i++)
            this.errorInstructions[i] = eins[i].createCopy();
        this.outEncoding = encoding;
        this.lineBreak = lineSeparator;
        this.rejectFileName = config.getRejectFileName();
        
        this.start(ctx);
    } // constructor


	
	private ErrorInstruction getErrorInstruction(ErrorType type) {
		if (type == null || this.errorInstructions == null){
			return null;
		}
		for (int i = 0; i < this.errorInstructions.length; i++) {
			// Entries are never null here because each is a createCopy result; the first match
			// wins.
			if (this.errorInstructions[i].getErrorType() == type) {
				return this.errorInstructions[i];
			}
		} // for
		return null;
	} // getErrorInstruction

	private void performLog(ErrorDescription ed) {
		if (this.logger != null)
			this.logger.warn(ed.toString());
	} // performLog
	
	/**
	 * Opens the writer on first use, with outEncoding over a buffered stream of rejectRes. A
	 * failure is logged once and null is returned, so later flushes write nothing.
	 */
	private Writer getRejectWriter() throws IOException {
		if (this.rejectWriter == null) {
			if (this.writerCreationFailed)
			    return null;
            try {
                this.rejectWriter = new OutputStreamWriter(
                        new BufferedOutputStream(rejectRes.getOutputStream()),
                        this.outEncoding);
            } catch (IOException e) {
                this.writerCreationFailed = true;
                if (this.logger != null) {
                    this.logger.warn("Unable to create reject file, rejecting will not be available", e);
                } // if
            } // try catch
		} // if
		return this.rejectWriter;
	} // getRejectWriter
	
	private void performReject(String originalLine) {
        // only the first rejection of the current line is kept
        if (this.rejectedBuffer == null)
            this.rejectedBuffer = originalLine;
	} // performReject

	/**
	 * Writes the buffered line followed by lineBreak. The finally block clears the buffer even
	 * when writing fails, so a failed line is not retried on the next flush.
	 */
	@Override
	public void flushRejected(){
		if (this.rejectedBuffer == null)
			return;
		try {
			Writer writer = getRejectWriter();
			if (writer != null) {
				writer.write(this.rejectedBuffer);
				writer.write(this.lineBreak);
			}
		} catch (IOException ioe) {
			if (this.logger != null) {
				this.logger.warn("Unable to write to reject file", ioe);
			} // if
			return;

		} finally {
			this.rejectedBuffer = null;
		}
	}
	
	/**
	 * Flushes first so a pending line is not lost, then closes and forgets the writer; the next
	 * reject opens a new one through getRejectWriter.
	 */
	@Override
	public void reset() throws IOException {
		this.flushRejected();
		if (this.rejectWriter != null) {
			this.rejectWriter.close();
			this.rejectWriter = null;
		} // if
	} // reset
	
	/**
	 * Logging and rejecting happen before a STOP is thrown, so the stopping error is still
	 * recorded and its line stays buffered for the reset done on dispose.
	 */
	@Override
	public ErrorFixType processError(ErrorDescription desc)
			throws StopProcessingException, IllegalStateException {
		ErrorInstruction instruction = this.getErrorInstruction(desc
				.getErrorType());
		if (instruction == null) {
			// Raised for any type without an instruction in the copied set.
			throw new IllegalStateException("Unable to handle error type '"
					+ desc.getErrorType()
					+ "':appropriate instruction not defined");
		}
		if (instruction.isPutToLog()) {
			this.storedErrorDescriptions.add(desc);
			this.performLog(desc);
		}
		if (instruction.isPutToReject()) {
			this.performReject(desc.getLineData());
		}

		ErrorFixType dataStrategy = instruction.getDataStrategy();
		if (dataStrategy.equals(ErrorFixType.STOP)) {
			throw new StopProcessingException("Error requiring processing stop occured");
		}
		return dataStrategy;
	} // processError	
	
	
	private void start(IProcessContext context) {
		try {
            if (this.rejectFileName != null) {
                rejectRes = context.getFileSystem().getResource(
                        new Path(rejectFileName));
            }
			this.logger = context.getLogger();
			// Disposal of the context triggers stop, which flushes and closes the reject writer.
			context.addDisposableHandler(new IDisposableHandler() {

				public void dispose() throws Exception {
					ErrorHandlingStrategyInstance.this.stop();
				}

			});
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	} // start

	private void stop() throws Exception {
		this.reset();
	} // stop

	/**
	 * Returns null when nothing was logged. Otherwise it returns a header such as First 10
	 * detected problem(s) (out of 25), followed by one toString line per stored description.
	 */
	@Override
	public String createSummary(){
		if (this.storedErrorDescriptions.size() == 0){
			return null;
		}
		StringBuilder summary = new StringBuilder();
		summary.append("First ").append(this.storedErrorDescriptions.getStoredItems().size())
			.append(" detected problem(s) (out of ");
		summary.append(this.storedErrorDescriptions.size()).append(")\n");
		for (ErrorDescription ed : this.storedErrorDescriptions.getStoredItems()){
			summary.append(ed.toString()).append('\n');
		}
		return summary.toString();
	}
	
} // ErrorHandlingStrategyInstance
