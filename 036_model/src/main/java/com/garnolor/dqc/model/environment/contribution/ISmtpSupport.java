package com.garnolor.dqc.model.environment.contribution;

import com.garnolor.dqc.commons.smtp.ISmtpResource;

/**
 * SMTP support.
 * 
 * <p>
 * Limitation: you cannot use more than one SMTP provider.
 */
public interface ISmtpSupport extends IContributedSupport {

    /**
     * Returns SMTP resource identified by name. This is always non-null, or an exception is thrown.
     * 
     * @param name SMTP resource name
     * @return
     */
    ISmtpResource getSmtpResourceByName(String name);
}
