/*
 * Verifies and installs one patch file. It first checks that every jar entry reads without a
 * signature error, and that the app's signing certificate matches the one on the patch's
 * classes.dex and every other entry. It then loads the patch dispatcher class through a
 * PathClassLoader. The PatchRepository listener can veto the patch or compare versions before
 * PatchManager removes the previous patch. Each original class then gets its static dispatch field
 * set to a new instance of its replacement class; those fields are remembered so uninstall can
 * null them and delete the file.
 */
package selronex.patch;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.landaren.hotfix.runtime.patch.RuntimeDirector;

import dalvik.system.PathClassLoader;

import selronex.report.ReportManager;
import app.runtime.SelronexLog;
import app.runtime.HotfixConstants;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.security.cert.Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public class PatchLoader {

  /**
   * PatchManager treats any result below 10 as installed; on success install returns the patch's
   * custom code rather than RESULT_OK.
   */
  public static final int RESULT_OK = 0;
  public static final int ERR_CLASS_NOT_FOUND = 10;
  public static final int ERR_VERIFY_FAILED = 11;
  public static final int ERR_COMPARE_FAILED = 12;
  public static final int ERR_FIELD_NOT_FOUND = 13;
  public static final int ERR_ACCESS_DENIED = 14;
  public static final int ERR_SIGNATURE_MISMATCH = 15;
  public static final int ERR_ALREADY_INSTALLED = 16;
  public static final int ERR_UNKNOWN = 17;

  /**
   * Codes 20 and up come from file checks made before any class is loaded; 30 means the repository
   * reported an equal version.
   */
  public static final int ERR_NO_FILE = 20;
  public static final int ERR_INVALID_PATCH = 21;
  public static final int ERR_SAME_VERSION = 30;

  public final File patchFile;
  /**
   * Static fields this loader has set, in injection order, so uninstall can reset them to null;
   * uninstall also clears the list.
   */
  public final List<Field> injectedFields = new ArrayList<>();
  public final PatchRepository listener;
  /**
   * Null until install creates the dispatcher instance; getVersion treats null as an empty
   * version.
   */
  public PatchInfo patchInfo;

  public PatchLoader(File patch, PatchRepository listener) {
    this.patchFile = patch;
    this.listener = listener;
  }

  @SuppressLint("PackageManagerGetSignatures")
  private boolean verifySignature(Context context) {
    try {
      PackageInfo info = context.getPackageManager().getPackageInfo(
          context.getPackageName(), PackageManager.GET_SIGNATURES
      );
      byte[] sig1 = info.signatures[0].toByteArray();
      byte[] sig2 = readCertificate();
      return Arrays.equals(sig1, sig2);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return false;
  }

  /**
   * Reads classes.dex fully so JarFile verifies it, then takes the last certificate in its array
   * as the reference. Every non-directory entry outside META-INF must carry that same last
   * certificate; any mismatch, unsigned entry or exception gives null.
   */
  private byte[] readCertificate() {
    byte[] readBuffer = new byte[8192];
    Certificate[] certs = null;
    try {
      JarFile jarfile = new JarFile(patchFile);
      JarEntry jarEntry = jarfile.getJarEntry("classes.dex");
      certs = readEntryCertificates(jarfile, jarEntry, readBuffer);
      if(certs != null && certs.length > 0) {
        byte[] encoded = certs[certs.length - 1].getEncoded();
        Enumeration<JarEntry> entries = jarfile.entries();
        while (entries.hasMoreElements()) {
          JarEntry je = entries.nextElement();
          // META-INF holds the signature files themselves rather than signed content, and
          // directories have no content to sign.
          if (je.isDirectory() || je.getName().startsWith("META-INF/")) {
            continue;
          }
          Certificate[] entryCerts = readEntryCertificates(jarfile, je, readBuffer);
          if (entryCerts == null || entryCerts.length == 0
              || !Arrays.equals(encoded, entryCerts[entryCerts.length - 1].getEncoded())) {
            return null;
          }
        }
        return encoded;
      }
    } catch (Exception e) {
      SelronexLog.logWarn("cannot get patch file certificate:" + e.getMessage());
    }
    return null;
  }

  public int install(Context context) {
    if (patchFile == null || !patchFile.exists()) {
      return ERR_NO_FILE;
    }

    // Reading every entry first makes JarFile raise SecurityException on altered content before
    // any certificate is compared.
    if(!this.verifyJarEntries(patchFile)) {
      return ERR_INVALID_PATCH;
    }

    if (!verifySignature(context)) {
      return ERR_SIGNATURE_MISMATCH;
    }

    try {
      // The app's class loader is the parent, so patch classes can link against app classes while
      // the dispatcher and replacements come from the patch file.
      ClassLoader patchClassLoader =
          new PathClassLoader(patchFile.getAbsolutePath(), getClass().getClassLoader());

      Class patchDispatcherClass = patchClassLoader.loadClass(HotfixConstants.DISPATCHER_CLASS);

      patchInfo = (PatchInfo) patchDispatcherClass.newInstance();
      // A true result from the repository's uninstall for this version stops installation with
      // ERR_ALREADY_INSTALLED.
      if (listener != null && listener.uninstall(patchInfo.version())) {
        return ERR_ALREADY_INSTALLED;
      }
      if (listener != null && !listener.verify(patchInfo)) {
        return ERR_VERIFY_FAILED;
      }

      // The comparison runs only when a patch is already current; otherwise ret stays 1 and
      // installation goes on. Example: a repository result of 0 gives ERR_SAME_VERSION, -1 gives
      // ERR_COMPARE_FAILED, and 2 continues.
      PatchLoader curLoader = PatchManager.getInstance().getCurrentLoader();
      int ret = 1;
      if (curLoader != null && listener != null) {
        ret = listener.install(patchInfo, curLoader.patchInfo.version());
      }
      if (ret == 0) {
        return ERR_SAME_VERSION;
      }
      if (ret <= 0) {
        return ERR_COMPARE_FAILED;
      }

      // The previous patch is removed only after every check passes, so a rejected patch leaves
      // the current one active. This runs inside PatchManager's synchronized install on the same
      // thread, so taking its lock again does not block.
      PatchManager.getInstance().uninstall();

      SelronexLog.logVerbose("install patch:" + patchFile.getAbsolutePath());

      // If one injection throws, the fields already set stay in injectedFields, and PatchManager's
      // failure path resets them through uninstall.
      for (Map.Entry<String, String> ent : patchInfo.getFixClasses().entrySet()) {
        injectClass(patchClassLoader, ent.getKey(), ent.getValue());
      }
      // Report records are cleared so that apply events for the new patch are no longer suppressed
      // as duplicates of earlier signatures.
      ReportManager.clearRecords();
      // The patch decides the result code; PatchManager keeps this loader only when the code is
      // below 10.
      return patchInfo.getCustomCode();

    } catch (ClassNotFoundException e) {
      e.printStackTrace();
      return ERR_CLASS_NOT_FOUND;
    } catch (IllegalAccessException e) {
      e.printStackTrace();
      return ERR_ACCESS_DENIED;
    } catch (InstantiationException e) {
      // There is no specific code for an instantiation failure; it falls through to ERR_UNKNOWN.
      e.printStackTrace();
    } catch (NoSuchFieldException e) {
      e.printStackTrace();
      return ERR_FIELD_NOT_FOUND;
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ERR_UNKNOWN;
  }

  /**
   * Nulls each injected static field so the patched classes stop dispatching to replacements, then
   * deletes the patch file; a failed field reset is printed and skipped.
   */
  public void uninstall() {
    for (Field field : injectedFields) {
      try {
        field.set(null, null);
      } catch (IllegalAccessException e) {
        e.printStackTrace();
      }
    }
    injectedFields.clear();
    if (patchFile.exists()) {
      boolean ok = patchFile.delete();
      SelronexLog.logVerbose(
          "uninstall patch:" + patchFile.getAbsolutePath() + ". Delete " + (ok ? "succeed"
              : "failed")
      );
    }
  }

  public String getVersion() {
    if(patchInfo == null) {
      return "";
    }
    return patchInfo.version();
  }

  /**
   * Expects patchInfo to be set, so it is meant for use after install has created the dispatcher.
   */
  public String describe() {
    return "patch file path:" + patchFile.getAbsolutePath() + "\n" +
        "version:" + patchInfo.version() + "\n" +
        "target version:" + patchInfo.getTargetVersion() + "\n" +
        "custom code:" + patchInfo.getCustomCode() + "\n" +
        "fix class count:" + patchInfo.getFixClasses().size() + "\n";
  }

  /**
   * Resolves the original class with Class.forName from this class's own loader and the
   * replacement from the patch loader. The field is recorded before it is set, so uninstall still
   * covers it if instantiation throws.
   */
  private void injectClass(ClassLoader classLoader, String originClassName,
      String targetClassName)
      throws ClassNotFoundException, NoSuchFieldException, InstantiationException,
      IllegalAccessException {
    SelronexLog.logVerbose("fix class:" + originClassName + "with:" + targetClassName);
    Class originClass = Class.forName(originClassName);
    Class targetClass = classLoader.loadClass(targetClassName);
    Field field = originClass.getDeclaredField(HotfixConstants.DISPATCH_FIELD_NAME);
    injectedFields.add(field);
    // The cast requires each replacement class to implement RuntimeDirector; otherwise the
    // ClassCastException ends in ERR_UNKNOWN.
    field.set(null, (RuntimeDirector) targetClass.newInstance());
  }

  /**
   * Removes this patch only when its version string matches exactly.
   */
  public boolean uninstallIfVersion(String version) {
    if(patchInfo.version().equals(version)) {
      uninstall();
      return true;
    }
    return false;
  }

  /**
   * Hands the current patch info back to the repository's register; PatchManager.rollback calls
   * this before uninstalling.
   */
  public void notifyListener() {
    if (listener != null) {
      listener.register(patchInfo);
    }
  }

  /**
   * JarEntry.getCertificates only returns a value once the entry's stream has been read to the
   * end, which is why the data is read and discarded first.
   */
  private Certificate[] readEntryCertificates(JarFile jarfile, JarEntry jarEntry, byte[] readBuffer)
          throws IOException {
    InputStream input = jarfile.getInputStream(jarEntry);
    while (input.read(readBuffer, 0, readBuffer.length) != -1) {
    }
    input.close();
    return jarEntry != null ? jarEntry.getCertificates() : null;
  }

  /**
   * Reads every entry fully. A signed jar throws SecurityException when content does not match its
   * signature; that or any other exception, including an unreadable file, returns false.
   */
  private boolean verifyJarEntries(File jarFile) {
    try {
      JarFile jarfile = new JarFile(jarFile);
      byte[] readBuffer = new byte[8192];
      Enumeration<JarEntry> entries = jarfile.entries();
      while (entries.hasMoreElements()) {
        JarEntry je = entries.nextElement();
        InputStream is = null;
        try {
          is = jarfile.getInputStream(je);
          while (is.read(readBuffer, 0, readBuffer.length) != -1) {
          }
        } catch (SecurityException se) {
          return false;
        } finally {
          if(is != null) {
            is.close();
          }
        }
      }
    } catch (Exception e) {
      return false;
    }
    return true;
  }
}
