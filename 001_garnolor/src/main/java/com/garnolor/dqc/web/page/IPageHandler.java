package com.garnolor.dqc.web.page;

import com.garnolor.dqc.commons.messages.IMessageResources;
import com.garnolor.dqc.web.IWebRequest;
import com.garnolor.dqc.web.page.elements.Container;

import java.io.IOException;

/**
* A generic interface for processing of HTTP 'GET' and 'POST' requests.
*/
public interface IPageHandler
{
    /**
    * Processes a 'GET' request in the page.
    *
    * @param request the client request
    * @param container the container of the resulting page content.
    * @param msgRes Localised messages resources.
    * @throws IOException when an I/O error occurs.
    */
    public void doGet(IWebRequest request,
                    Container container,
                    IMessageResources msgRes) throws IOException;

    /**
    * Processes a 'POST' request in the page.
    *
    * @param request the client request
    * @param actionId ID of the action that is being performed
    * @param container the container of the resulting page content.
    * @param msgRes Localised messages resources.
    * @throws IOException when an I/O error occurs.
    */
    public void doPost(IWebRequest request,
                    String actionId,
                    Container container,
                    IMessageResources msgRes) throws IOException;

}
