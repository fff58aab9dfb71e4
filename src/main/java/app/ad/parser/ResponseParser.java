/*
 * Defines the parser contract that NetworkRequest calls. doParser consumes a response stream and
 * reports success, and getResult returns the parsed object afterwards.
 */
package app.ad.parser;

import android.content.Context;
import android.util.Log;

import ad.sdk.core.AdLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public abstract class ResponseParser {
  public abstract boolean doParser(Context context, InputStream response) throws Exception;

  public abstract Object getResult();

  // http 전문을 string으로 변환
  protected static String convertStreamToString(InputStream is) {
    // Reads one byte at a time until -1 and closes the stream in every case. A read error is
    // rethrown as RuntimeException, and the bytes are decoded with the platform default charset.
    ByteArrayOutputStream bao = new ByteArrayOutputStream();

    int ch;
    try {
      ch = is.read();
      while (ch != -1) {
        bao.write(ch);
        ch = is.read();
      }
    } catch (Exception e) {
      AdLog.e(" convertStreamToString: " + Log.getStackTraceString(e));
      throw new RuntimeException(e);
    } finally {
      try {
        is.close();
      } catch (Exception e) {
        AdLog.e(" convertStreamToString final: " + Log.getStackTraceString(e));
      }
    }

    return bao.toString();
  }
}
