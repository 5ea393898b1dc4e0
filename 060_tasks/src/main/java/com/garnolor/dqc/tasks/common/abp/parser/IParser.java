/*
 * Parser contract: creates a parser instance for a given process context and exposes the generic
 * rules it uses.
 */
package com.garnolor.dqc.tasks.common.abp.parser;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.tasks.common.abp.parserGeneric.GenericRule;

public interface IParser {
	public IParserInstance createInstance(IProcessContext pc);
	public GenericRule[] getRules();
}
