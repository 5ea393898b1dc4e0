/*
 * Holder for the process context, the CSV, work and output folders and the replacement map that
 * IBuildLookups.init reads. All fields are set once in the constructor.
 */
package com.garnolor.dqc.tasks.addresses.uiradr;

import com.garnolor.dqc.model.environment.IProcessContext;

import java.io.File;
import java.util.Map;

public class LookupBuildingContext {
	
	private final IProcessContext processContext;

    private final File csvFolder;
    private final File workFolder;
    private final File outputFolder;
    /**
     * The getter returns this same map instance, so callers share it with whoever built the
     * context.
     */
    private final Map replacementsByAttr;
	

    public LookupBuildingContext(IProcessContext processContext, File csvFolder, File workFolder, File outputFolder, Map replacementsByAttr) {
    	this.processContext = processContext;
    	this.csvFolder = csvFolder;
    	this.workFolder = workFolder;
    	this.outputFolder = outputFolder;
    	this.replacementsByAttr = replacementsByAttr;
	}

	public IProcessContext getProcessContext() {
		return processContext;
	}

	public File getCsvFolder() {
		return csvFolder;
	}

	public File getWorkFolder() {
		return workFolder;
	}

	public File getOutputFolder() {
		return outputFolder;
	}

	public Map getReplacementsByAttr() {
		return replacementsByAttr;
	}
	

}
