/*
 * Reads a whole InputStream into a byte array and decodes it as a string in a given charset, with
 * a UTF-8 shortcut. I/O and encoding errors are printed and turned into null.
 */
package visu.platform.support;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * Description：输入流工具类
 */
public class InputStreamUtils {


  public static byte[] getBytesFromInputStream(InputStream in) {
    byte[] bret = null;
    BufferedInputStream bis = null;
    bis = new BufferedInputStream(in);
    try {
      // available() only sizes the initial buffer, at least 32 bytes. Reading continues in
      // 4096-byte chunks until end of stream, and the stream is left open.
      ByteArrayOutputStream bos = new ByteArrayOutputStream(Math.max(bis.available(), 32));
      byte[] buf = new byte[4096];
      int n;
      while ((n = bis.read(buf)) != -1) {
        bos.write(buf, 0, n);
      }
      bret = bos.toByteArray();
    } catch (IOException e) {
      e.printStackTrace();
      bret = null;
    }
    return bret;
  }

  public static String getXmlFromFile( InputStream in, String charsetName ) {
    byte[] bytes = getBytesFromInputStream( in );
    // Empty input also returns null rather than an empty string.
    if ( bytes != null && bytes.length > 0 ) {
      String retStr;
      try {
        retStr = new String( bytes, charsetName );
      } catch ( UnsupportedEncodingException e ) {
        e.printStackTrace();
        return null;
      }
      return retStr;
    }
    return null;
  }

  public static String getXmlFromFileAsUTF8( InputStream in ) {
    return getXmlFromFile( in, "UTF-8" );
  }
}
