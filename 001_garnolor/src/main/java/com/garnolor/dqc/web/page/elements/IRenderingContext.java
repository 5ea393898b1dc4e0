package com.garnolor.dqc.web.page.elements;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.web.IWebRequest;

/**
 * Context for component rendering. It contains methods that supports component rendering. It offers
 * access to current localization resources, user interface configuration, and our web request.
 */
public interface IRenderingContext {

    /**
     * Retrieves named attribute's value. Attributes can be used as private channel to mutually exchange information
     * between separate parts of application.
     * @param name name of the attribute
     * @return attribute value or <code>null</code>
     */
    Object getAttribute(String name);

    /**
     * Sets named attribute's value. You can set attribute to <code>null</code> to erase it.
     * @param name name of attribute
     * @param value requested value
     */
    void setAttribute(String name, Object value);

    /**
     * Retrieves current localisation resources. These resources are used to localise generated content,
     * currently they carry messages in localised form according to user's settings.
     * @return current localisation resources
     */
    IMessageResources getMessageResources();

    /**
     * Root of all console resources or application name. It can be used to construct URL addresses, to locate
     * resources (icons, script files, style files, additional plugins).
     * @return root location of resources within the console
     */
    String getConsoleRoot();

    /**
     * Current WEB request.
     * @return current user's request
     */
    IWebRequest getRequest();

}
