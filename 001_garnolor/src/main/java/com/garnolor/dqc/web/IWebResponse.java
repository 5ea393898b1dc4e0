package com.garnolor.dqc.web;

import com.garnolor.dqc.io.commons.IResponse;

import java.io.IOException;

/**
 * Response whose headers and body may be sent in separate steps.
 */
public interface IWebResponse extends IResponse
{
   /**
    * Send all headers to the client. Note that this method does not finish the response,
    * the body of the response can be written afterwards.
    * @throws IOException bad things from IO happened
    */
   void send() throws IOException;

   /**
    * Close this response and underlying connection.
    */
   void close();
}
