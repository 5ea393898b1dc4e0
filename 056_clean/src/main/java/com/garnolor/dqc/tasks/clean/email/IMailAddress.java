package com.garnolor.dqc.tasks.clean.email;

/**
 * E-mail address parsed by {@link MailParser}.
 */
public interface IMailAddress {

    /**
     * @return the address itself, <code>local-part@domain</code>
     */
    String getAddress();

    /**
     * @return the display name, or null when the value carried none
     */
    String getDisplayName();

    /**
     * @return the domain split into its parts, or null for a domain literal such as <code>[10.0.0.1]</code>
     */
    Domain getDomain();
}
