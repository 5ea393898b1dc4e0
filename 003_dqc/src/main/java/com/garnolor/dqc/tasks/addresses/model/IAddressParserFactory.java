package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import org.w3c.dom.Element;

/**
 * Creates address parsers from the parser-factory element of the address configuration.
 */
public interface IAddressParserFactory {

    /**
     * Reads the configuration; called once, before any other method.
     */
    public void load(Element configRoot) throws CifConfigException;

    /**
     * load must have run before this call.
     */
    public IAddressParser createParser(IProcessContext context);

    /**
     * Declares no checked exception; the context and the path are where the configuration check
     * reports.
     */
    public void validate(IValidationContext context, PathContext pathContext);
}
