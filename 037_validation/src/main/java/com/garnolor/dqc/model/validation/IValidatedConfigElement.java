package com.garnolor.dqc.model.validation;

/**
 *	The model element should implement IValidatedConfigElement,
 *  if there are some cross dependent properties between multiple
 *  dependent children of the model element.
 */
public interface IValidatedConfigElement {
    /**
     *   Called during recursive validation.
     *
     * @param ctx - validation context
     * @param path - path context for error messages
     *
     */
    void validate(IValidationContext ctx, PathContext path);
}
