package com.garnolor.dqc.web;

/**
 * Exception which is thrown when a request does not follow the HTTP protocol.
 */
public class InvalidRequestException extends Exception
{

   /**
    * Fixed serialization id for this exception type.
    */
   private static final long serialVersionUID = -6524103884021375937L;

   public InvalidRequestException(String msg)
   {
      super(msg);
   }

   /**
    * Keeps t as the cause, so its stack trace is reported along with this exception.
    */
   public InvalidRequestException(String msg, Throwable t)
   {
      super(msg, t);
   }
}
