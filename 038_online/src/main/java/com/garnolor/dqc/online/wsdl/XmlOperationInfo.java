/*
 * Holds the settings of one operation: name, SOAP action, description, and an input and output
 * that each pair a format with a name. It only stores values, with no checks, so each field stays
 * null until set.
 */
package com.garnolor.dqc.online.wsdl;

import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.cfg.IOutputFormat;

public class XmlOperationInfo {

	private String name;
	private String soapAction;

	private IInputFormat inputFormat;
	private IOutputFormat outputFormat;

	private String inputName;
	private String outputName;

	private String description;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSoapAction() {
		return soapAction;
	}

	public void setSoapAction(String soapAction) {
		this.soapAction = soapAction;
	}

	public IInputFormat getInputFormat() {
		return inputFormat;
	}

	public String getInputName() {
		return inputName;
	}

	/**
	 * Format and name can only be set together, so each call replaces both input fields.
	 */
	public void setInput(IInputFormat inputFormat, String inputName) {
		this.inputFormat = inputFormat;
		this.inputName = inputName;
	}

	public IOutputFormat getOutputFormat() {
		return outputFormat;
	}

	public String getOutputName() {
		return outputName;
	}

	/**
	 * As with the input, each call replaces both output fields at once.
	 */
	public void setOutput(IOutputFormat outputFormat, String outputName) {
		this.outputFormat = outputFormat;
		this.outputName = outputName;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
