package com.garnolor.dqc.commons.ste.steps;

import com.garnolor.dqc.commons.ste.SimpleTemplate;
import com.garnolor.dqc.commons.ste.TemplateContext;
import com.garnolor.dqc.commons.ste.TemplateEvaluateException;
import com.garnolor.dqc.commons.ste.TemplateException;

import java.util.Map;

/**
 * Single step of template.
 * </p>
 */
public interface ISimpleTemplateStep {

    /**
     * Resolve templates in given list that are used. Find all templates and store their reference into local context.
     *
     * @param templates available templates by name
     * @throws TemplateException when a referenced template cannot be resolved
     */
    void resolveTemplates(Map<String, SimpleTemplate> templates) throws TemplateException;

    /**
     * Appends output to out; for CallStep, resolveTemplates must have run first, otherwise it
     * throws IllegalStateException.
     */
    void evaluate(Object contextNode, TemplateContext context, StringBuilder out) throws TemplateEvaluateException;

}
