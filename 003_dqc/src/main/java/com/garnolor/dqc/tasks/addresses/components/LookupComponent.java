/*
 * Bean pairing a component name with a lookup file name; the accessor annotations mark both values
 * as required and give the name display priority 10 and the file 20.
 */
package com.garnolor.dqc.tasks.addresses.components;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.annotations.LookupFile;
import com.garnolor.dqc.model.elements.data.LookupFileType;

/**
 * User defined component
 */
public class LookupComponent {
	private String name;
	private String filename;

	/**
	 * Leaves both fields null until the setters run, so callers of this constructor must set name
	 * and filename before use.
	 */
	public LookupComponent() {
	}

	public LookupComponent(String name, String filename) {
		this.name = name;
		this.filename = filename;
	}

	@DisplayPriority(priority = 10)
	public String getName() {
		return name;
	}

	@Required
	public void setName(String name) {
		this.name = name;
	}

	@Required
	@FileName(existing = true, extension = "lkp")
	@DisableProtocol(resource = true)
	@LookupFile(value = LookupFileType.TL, keyType = DataTypeEnum.STRING)
	@DisplayPriority(priority = 20)
	public String getFilename() {
		return filename;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}
}
