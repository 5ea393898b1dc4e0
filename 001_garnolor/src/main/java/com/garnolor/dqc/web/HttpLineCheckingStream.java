package com.garnolor.dqc.web;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stream where input is checked for the start of the first HTTP line, i.e. a word of letters followed by a space.
 * This check is performed in constructor and if check fail, an InvalidRequestException is thrown.
 */
public class HttpLineCheckingStream extends InputStream
{
   /** Original input stream */
   private final InputStream is;
   /** Read data, part of HTTP line */
   private byte[] buffer;

   /** Index of the next character */
   private int index;

   /**
    * Constructor reads and check the stream. Resulting data are available as normal inputstream.
    *
    * @param is input stream
    *
    * @throws IOException              an error occured when reading from input stream
    * @throws InvalidRequestException  Not valid HTTP stream
    * @throws NoStreamDataException    No data in the stream, EOF was occured at the very beginning.
    */
   public HttpLineCheckingStream(InputStream is) throws IOException, InvalidRequestException, NoStreamDataException
   {
      this.is = is;

      checkHttpLine(is);
   }

   /**
    * Read the start of HTTP line from stream. Consists minimal required data for HTTP.
    *
    * @param is input stream
    *
    * @throws IOException              an error occured when reading from input stream
    * @throws InvalidRequestException  Not valid HTTP stream
    * @throws NoStreamDataException    No data in the stream, EOF was occured at the very beginning.
    */
   private void checkHttpLine(InputStream is) throws IOException, InvalidRequestException, NoStreamDataException
   {
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      // State 0 expects the first letter, state 1 reads further letters until a space, state 2
      // ends the check; "GET " passes, " GET" or "1GET" fails.
      int state = 0;
      while (state < 2)
      {
         int ch;

         // read from input stream, if there is an error, consider it like
         // end of file therefore the following condition is valid in case of any error
         try
         {
            ch = is.read();
         }
         catch (IOException e)
         {
            // A read error is treated as end of stream, so it surfaces as NoStreamDataException or
            // InvalidRequestException, never as IOException.
            ch = -1;
         }

         if (ch == -1)
         {
            // Only EOF before any byte counts as an empty stream; EOF mid-word is an invalid
            // request.
            if (state == 0)
               throw new NoStreamDataException("Empty stream received");
            else
               throw new InvalidRequestException("Not HTTP stream");
         }

         switch (state)
         {
            case 0:
               if (Character.isLetter(ch))
               {
                  state = 1;
               }
               else
               {
                  throw new InvalidRequestException("Not HTTP stream");
               }
               break;
            case 1:
               if (Character.isSpaceChar(ch))
               {
                  state = 2;
               }
               else if (!Character.isLetter(ch))
               {
                  throw new InvalidRequestException("Not HTTP stream");
               }
         }

         // Every checked byte, including the ending space, is kept so read() can replay it.
         bos.write(ch);
      }

      this.buffer = bos.toByteArray();
      this.index = 0;
   }

   /**
    * Read method, reads first from internally buffered array (data from first HTTP line).
    * Then continue with read from original stream.
    *
    * @return the next byte of data, or <code>-1</code> if the end of the stream is reached.
    *
    * @throws IOException occurs during reading from stream
    */
   @Override
   public int read() throws IOException
   {
      if (index < buffer.length)
      {
         // Masking returns the byte as 0..255, so a byte such as 0xFF is not mistaken for end of
         // stream (-1).
         return buffer[index++] & 0xFF;
      }
      else
      {
         return is.read();
      }
   }
}
