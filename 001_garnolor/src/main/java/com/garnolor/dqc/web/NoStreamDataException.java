package com.garnolor.dqc.web;

/**
 * Exception which is thrown when there are no data found in a stream.
 */
public class NoStreamDataException extends InvalidRequestException
{

   /**
    * A subtype of InvalidRequestException, so handlers of that type also catch an empty stream.
    */
   public NoStreamDataException(String msg)
   {
      super(msg);
   }

   public NoStreamDataException(String msg, Throwable t)
   {
      super(msg, t);
   }
}
