package com.garnolor.dqc.online.cfg.params;

import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.online.cfg.IInputFormat;
import com.garnolor.dqc.online.io.IRequestParser;
import com.garnolor.dqc.online.io.params.ParamsRequestParser;

/**
 * Configuration for input read from request parameters, described by ParamColumn entries. The
 * parser receives this whole object.
 */
public class ParamsInputFormat implements IInputFormat, IValidatedConfigElement {
	private ParamColumn[] columns;

	public void setEncoding(String encoding) {
	}

	@Expanded(expandInTree = true)
	public ParamColumn[] getColumns() {
		return this.columns;
	}

	public void setColumns(ParamColumn[] columns) {
		this.columns = columns;
	}

	/**
	 * The name argument is ignored. The parser reads the column list from this config.
	 */
	public IRequestParser createParser(String name) {
		return new ParamsRequestParser(this);
	}

	@Override
	public void validate(IValidationContext ctx, PathContext path) {
		// Marks the validation context as validating an input. Nothing is checked here, and each
		// ParamColumn checks itself.
		ctx.setAttribute(Boolean.class, "isInput", true);
	}

	@Override
	public String toString() {
		return "ParamsInputFormat";
	}
}
