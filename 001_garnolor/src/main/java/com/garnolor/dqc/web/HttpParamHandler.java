package com.garnolor.dqc.web;

import com.garnolor.dqc.expressions.model.util.IParameterHandler;

/**
 * Handler for request parameters. Which work with HTTP headers.
 */
public class HttpParamHandler implements IParameterHandler
{
   /** Prefix of this handler */
   private String prefix;
   /** Request in which context is this handler called */
   private IWebRequest request;

   /**
    * Constructor.
    *
    * @param prefix handler prefix
    * @param request web request in context of which is called this handler
    */
   public HttpParamHandler(String prefix, IWebRequest request)
   {
      this.prefix = prefix;
      this.request = request;
   }

   /**
    * Return handler prefix
    *
    * @return prefix
    */
   @Override
   public String getPrefix()
   {
      return this.prefix;
   }

   /**
    * Get header from request
    *
    * @param key key of required header
    *
    * @return header value
    */
   @Override
   public String getValue(String key)
   {
      String value = request.getRequestHeader(key);
      // Returns the header value unchanged, or null when the header is absent.
      return value != null ? String.valueOf(value) : null;
   }

   /**
    * Return header with default value if not exists.
    *
    * @param key key of required header
    * @param def default value in case of not existing header
    *
    * @return value
    */
   @Override
   public String getValue(String key, String def)
   {
      String value = getValue(key);
      // The default is used only when the header is absent; an empty header value is returned as
      // is.
      return value != null ? value : def;
   }

   /**
    * Set response header.
    *
    * @param key reseponse header key
    * @param value reseponse header value
    */
   @Override
   public void setValue(String key, String value)
   {
      request.setResponseHeader(key, value);
   }
}
