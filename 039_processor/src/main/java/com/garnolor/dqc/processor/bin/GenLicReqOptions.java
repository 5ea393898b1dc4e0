package com.garnolor.dqc.processor.bin;

import com.garnolor.dqc.commons.getopt.OptionName;

/**
 * CLI options for the {@link GenerateLicenseRequest} main application.
 * 
 */
public class GenLicReqOptions {
	
	/**
	 * Stdout output is on unless switched off, so a file can be written in addition to, not
	 * instead of, printing.
	 */
	private boolean stdout = true;
	/**
	 * Null means no file is written.
	 */
	private String outputFile;
	/**
	 * Off by default; passed on to both system info collection and request creation.
	 */
	private boolean verbose = false;
	
    /**
     * Returns {@code true} if the resulting license request should be 
     * dumped to stdout.
     */
    @OptionName("stdout")
	public boolean isStdout() {
        return stdout;
    }
    
    /**
     * Sets whether the resulting license request should be dumped to 
     * stdout. Default is {@code true}.
     */
    public void setStdout(boolean stdout) {
        this.stdout = stdout;
    }
    
    /**
     * Returns name of the file that should be used for license
     * request dump.
     */
    @OptionName("outputFile")
    public String getOutputFile() {
        return outputFile;
    }

    /**
     * Sets name of the file that should be used for license request
     * dump. If it is {@code null} no file will be created.
     */
    public void setOutputFile(String fname) {
        this.outputFile = fname;
    }
    
    /**
     * Returns {@code true} if output should be more 'verbose'.
     */
    @OptionName("verbose,v")
    public boolean isVerbose() {
        return verbose;
    }
    
    /**
     * Sets whether output should be more 'verbose'.
     */
    public void setVerbose(boolean v) {
    	this.verbose = v;
    }
}
