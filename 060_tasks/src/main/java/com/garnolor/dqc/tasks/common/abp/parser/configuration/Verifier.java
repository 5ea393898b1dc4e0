/*
 * Holds the settings of a component's lookup verifier: a single and a multi lookup file name,
 * limits on error count and error ratio, and word separators. Validation requires at least one
 * file name, then passes each name to LookupFileValidator as a STRING-typed TL lookup.
 */
package com.garnolor.dqc.tasks.common.abp.parser.configuration;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.LookupFileType;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.validation.LookupFileValidator;

/**
 * Specification of verifying behaviour of parser.
 * It could be one table column which will be used join
 * data to pattern component.
 * 
 */
public class Verifier implements IValidatedConfigElement {
	private String fileName;
	private String multiFileName;
	/**
	 * Starts at 0; validate passes the flag maxErrors > 0 to the lookup check, which is false at
	 * this default.
	 */
	private int maxErrors;
	private float maxErrorRatio=1.f;
	/**
	 * Starts as a single space; the setter passes its value through StringUtil.nvl with an
	 * empty-string default.
	 */
	private String wordSeparators = " ";

	public float getMaxErrorRatio() {
		return maxErrorRatio;
	}

	public void setMaxErrorRatio(float maxErrorRatio) {
		this.maxErrorRatio = maxErrorRatio;
	}

	public int getMaxErrors() {
		return maxErrors;
	}

	public void setMaxErrors(int maxErrors) {
		this.maxErrors = maxErrors;
	}

	@FileName(existing=true, extension="lkp")
	@DisableProtocol(resource=true)
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	@FileName(existing=true, extension="lkp")
	@DisableProtocol(resource=true)
	public String getMultiFileName() {
		return multiFileName;
	}
	public void setMultiFileName(String multiFileName) {
		this.multiFileName = multiFileName;
	}

	public String getWordSeparators() {
		return wordSeparators;
	}
	public void setWordSeparators(String wordSeparators) {
		this.wordSeparators = StringUtil.nvl(wordSeparators,"");
	}

	public void validate(final IValidationContext ctx, final PathContext path) {
		// With neither name set, the error is reported against fileName only and no lookup check
		// runs.
		if(fileName==null && multiFileName==null) {
			ctx.addMessage(Severity.ERROR, "verifier.file.missing", null
					, path.addProperty("fileName").getPath());
			return;
		}

		// TODO: joblet: check if there's lookup parameter if single lookup
		// check if file is set and its related parameter
		LookupFileValidator.validate(fileName, LookupFileType.TL
				, DataTypeEnum.STRING, null, maxErrors>0, ctx, path.addProperty("fileName"));
		// Both names go through the same check, so when only one is set the other is passed as
		// null.
		LookupFileValidator.validate(multiFileName, LookupFileType.TL
				, DataTypeEnum.STRING, null, maxErrors>0, ctx, path.addProperty("multiFileName"));
	}
}
