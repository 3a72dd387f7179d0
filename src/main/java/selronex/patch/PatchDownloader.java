/*
 * Downloads a URL into a file under outputDir/selronex, deleting any earlier file of that name
 * first. It streams the body in 4 KB chunks and returns the file, or null when the URL is
 * malformed or any I/O step fails, including a body shorter than Content-Length.
 */
package selronex.patch;

import app.runtime.SelronexLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Downloads into an selronex subdirectory, replacing any file of the same name.
 */
public class PatchDownloader {

  public static File download(String url, File outputDir, String name) {
    File patchDir = new File(outputDir, "selronex/");
    // The result of mkdir is ignored; if the directory cannot be made, opening the output stream
    // later fails and the method returns null.
    patchDir.mkdir();
    File file = new File(patchDir, name);
    if (file.exists()) {
      file.delete();
    }
    InputStream is = null;
    FileOutputStream fos = null;
    try {
      URL u = new URL(url);
      HttpURLConnection conn = (HttpURLConnection) u.openConnection();
      // getResponseCode sends the request; a 4xx or 5xx status makes getInputStream throw, which
      // ends in null.
      SelronexLog.logVerbose("download response code:" + conn.getResponseCode());
      is = conn.getInputStream();
      // With Content-Length -1 (unknown length) the loop reads until the stream ends.
      int length = conn.getContentLength();
      fos = new FileOutputStream(file);
      int startPos = 0;
      byte[] buff = new byte[1024 * 4];
      // With a known length the loop stops once startPos reaches it; for example, 10000 bytes
      // could arrive as reads of 4096, 4096 and 1808.
      while (length < 0 || startPos < length) {
        // A stream ending before a known length yields null.
        int len = is.read(buff);
        if (len == -1) {
          if (length < 0) {
            break;
          }
          throw new IOException("stream ended before content length");
        }
        fos.write(buff, 0, len);
        startPos += len;
      }
    } catch (MalformedURLException e) {
      e.printStackTrace();
      return null;
    } catch (IOException e) {
      e.printStackTrace();
      return null;
    } finally {
      // Both streams are closed in finally so the handles are released on every path; a close
      // failure is only printed.
      if (is != null) {
        try {
          is.close();
        } catch (IOException ignore) {
          ignore.printStackTrace();
        }
      }
      if (fos != null) {
        try {
          fos.close();
        } catch (IOException ignore) {
          ignore.printStackTrace();
        }
      }
    }
    return file;
  }

}
