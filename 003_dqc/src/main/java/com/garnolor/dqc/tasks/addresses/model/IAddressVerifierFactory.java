package com.garnolor.dqc.tasks.addresses.model;

import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.abp.parser.CifConfigException;

import org.w3c.dom.Element;

/**
 * Creates address verifiers from the verifier-factory element of the address configuration.
 */
public interface IAddressVerifierFactory {

    /**
     * Reads the configuration; called once, before any other method.
     */
    public void init(Element config) throws CifConfigException;

    /**
     * init must have run before this call. It is named init here, while the parser factory uses
     * load.
     */
    public IAddressVerifier createVerifier(IProcessContext context);

    /**
     * Declares no checked exception; the context and the path are where the configuration check
     * reports.
     */
    public void validate(IValidationContext context, PathContext pathContext);
}
