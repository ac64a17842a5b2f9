/*
 * Reads lines from a byte stream through an 8192-byte buffer, ending each at a line feed and
 * dropping a carriage return before it; a line that runs past the buffered bytes is gathered in a
 * LineOutputStream. Calls are serialised by locking on the stream, and close releases the buffer
 * so later reads fail.
 */
package com.transsion.http.cache;

import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;

class LineReader implements Closeable
{
    private final InputStream stream;
    private byte[] buffer;
    private int pos;
    private int end;
    private final Charset charset;

   public LineReader(InputStream inStream, Charset charset)
   {
      if ((inStream == null) || (charset == null)) {
         // Throwing null raises a NullPointerException for a missing stream or charset.
         throw null;
      }
      // Only CacheUtil.CHARSET is accepted, and any other charset is refused.
      if (!charset.equals(CacheUtil.CHARSET)) {
         throw new IllegalArgumentException("Unsupported encoding");
      }
      stream = inStream;
      this.charset = charset;
      buffer = new byte[8192];
   }

   public static Charset getCharset(LineReader lReader)
   {
      return lReader.charset;
   }

   private void fill()
         throws IOException
   {
      int i = stream.read(buffer, 0, buffer.length);
      if (i == -1) {
         // End of input surfaces as EOFException, so readLine never returns null.
         throw new EOFException();
      }
      pos = 0;
      end = i;
   }

   public boolean isEof()
   {
      return end == -1;
   }

   public String readLine()
         throws IOException
   {
      synchronized (stream)
      {
         if (buffer == null) {
            throw new IOException("LineReader is closed");
         }
         if (pos >= end) {
            fill();
         }
         for (int i = pos; i != end; i++)
         {
            if (buffer[i] == 10)
            {
               int j = pos;
               // exclude a carriage return before the line feed
               int m = (i == j) || (buffer[(i - 1)] != 13) ? i : i - 1;
               String line = new String(buffer, j, m - j, charset.name());
               pos = (i + 1);

               return line;
            }
         }
         // line spans past the buffer: accumulate until a line feed is found
         LineOutputStream l = new LineOutputStream(this, end - pos + 80);
         for (;;)
         {
            l.write(buffer, pos, end - pos);

            // Setting end to -1 before the refill leaves isEof true if fill throws at end of
            // stream.
            end = -1;
            fill();
            for (int i = pos; i != end; i++)
            {
               if (buffer[i] == 10)
               {
                  int j = pos;
                  if (i != j) {
                     l.write(buffer, j, i - j);
                  }
                  pos = (i + 1);

                  return l.toString();
               }
            }
         }
      }
   }

   @Override
   public void close()
         throws IOException
   {
      synchronized (stream)
      {
         if (buffer != null)
         {
            buffer = null;
            stream.close();
         }
      }

   }
}
