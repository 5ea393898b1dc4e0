/*
 * Pairs the name used as the registry key with createInstance, which binds argument expressions;
 * the implementations here return null for an unsupported argument count.
 */
package com.garnolor.dqc.commons.ste.functions;

import com.garnolor.dqc.commons.ste.ITemplateExpression;

/**
 * Template function factory declaration.
 * <p/>
 */
public interface ITemplateFunctionFactory {

    public String getName();

    ITemplateFunction createInstance(ITemplateExpression[] params);

}
