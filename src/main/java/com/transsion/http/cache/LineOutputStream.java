/*
 * Buffers the bytes of a line that spans several LineReader refills and decodes them with the
 * reader's charset, dropping one trailing carriage return.
 */
package com.transsion.http.cache;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;

class LineOutputStream extends ByteArrayOutputStream
{
   public final LineReader reader;

   public LineOutputStream(LineReader lReader, int paramInt)
   {
      super(paramInt);
      reader = lReader;
   }

   @Override
   public String toString()
   {
      int i = count;
      // drop a trailing carriage return
      if ((this.count > 0) && (this.buf[(i - 1)] == 13)) {
         i--;
      }
      try
      {
         // A charset name the runtime rejects becomes an AssertionError; the reader only accepts
         // CacheUtil.CHARSET.
         return new String(this.buf, 0, i, LineReader.getCharset(reader).name());
      }
      catch (UnsupportedEncodingException localUnsupportedEncodingException)
      {
         throw new AssertionError(localUnsupportedEncodingException);
      }
   }
}
