package com.garnolor.dqc.tasks.common.abp.parserGeneric;

import com.garnolor.dqc.tasks.common.abp.parser.IParserContext;

/**
 * Interface of generic parser component.
 * 
 * 
 */
public interface IGenericComponentInstance
{
    /**
     * Parses.
     * 
     * @param parserContext parser context
     * @return true if parsing succeeded, false otherwise
     */
    boolean parse(IParserContext parserContext);


    /**
     * Accepts.
     * 
     * @param paramTest value tested by the component
     * @param arg parser context
     * @return true if accepted, false otherwise
     */
    boolean accept(String paramTest, IParserContext arg);
}
