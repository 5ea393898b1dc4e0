/*
 * Holds the settings of one etalon build: the output reference data definition, the source and
 * work folder paths and the source file encoding, plus a replacement list that can be set after
 * construction.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.etalon;

import com.garnolor.dqc.addresses.commons.internal.verifier.ReplacementDbEntry;
import com.garnolor.dqc.addresses.commons.model.etalon.ReferenceDataDefinition;

public class UirAdrAddressEtalonBuildInfo {

	private final ReferenceDataDefinition outputConfig;
	private final String sourceFolder;
	private final String workFolder;
	private final String uirAdrEncoding;

	/**
	 * Starts as an empty array, so getReplacements returns no null unless null is passed to
	 * setReplacements.
	 */
	private ReplacementDbEntry[] replacements = new ReplacementDbEntry[0];
	
	public UirAdrAddressEtalonBuildInfo(ReferenceDataDefinition etalon, String sourceFolder, String workFolder, String uirAdrEncoding) {
		this.outputConfig = etalon;
		this.sourceFolder = sourceFolder;
		this.workFolder = workFolder;
		this.uirAdrEncoding = uirAdrEncoding;
	}

	public ReferenceDataDefinition getEtalonConfig() {
		return this.outputConfig;
	}

	public String getSourceFolder() {
		return this.sourceFolder;
	}

	public ReplacementDbEntry[] getReplacements() {
		return replacements;
	}

	public void setReplacements(ReplacementDbEntry[] replacements) {
		this.replacements = replacements;
	}

	public String getWorkFolder() {
		return workFolder;
	}

	public String getUirAdrEncoding() {
		return uirAdrEncoding;
	}

}
