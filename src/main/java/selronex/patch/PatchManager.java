/*
 * Holds the single process-wide PatchManager and the loader of the currently installed patch. Its
 * instance lock makes install, uninstall, rollback and version removal run one at a time.
 */
package selronex.patch;

import android.content.Context;

import selronex.HotfixFacade;

import java.io.File;

public class PatchManager {

  public static PatchManager instance;

  /**
   * Lazily creates the instance under a lock on HotfixFacade.class, and skips the lock once the
   * instance exists.
   */
  public static PatchManager getInstance() {
    if (instance != null) {
      return instance;
    }
    synchronized (HotfixFacade.class) {
      if (instance == null) {
        instance = new PatchManager();
      }
    }
    return instance;
  }

  public PatchLoader currentLoader = null;

  public synchronized PatchLoader getCurrentLoader() {
    return currentLoader;
  }

  /**
   * Gives the repository the current patch info before removing it.
   */
  public synchronized void rollback() {
    if (currentLoader != null) {
      currentLoader.notifyListener();
      uninstall();
    }
  }

  public synchronized void uninstall() {
    if (currentLoader != null) {
      currentLoader.uninstall();
      currentLoader = null;
    }
  }

  public synchronized int install(Context context, File patchFile, PatchRepository listener) {
    PatchLoader pl = new PatchLoader(patchFile, listener);
    int ret = pl.install(context);
    // Results below 10 keep the loader as current; anything else resets the fields it set and
    // deletes the downloaded file.
    if (ret < 10) {
      currentLoader = pl;
    } else if (patchFile != null) {
      pl.uninstall();
    }
    return ret;
  }

  /**
   * The argument is compared with the patch version; the current loader is dropped only when
   * uninstallIfVersion finds a match.
   */
  public synchronized boolean uninstallVersion(String strategyId) {
    if (currentLoader != null) {
      boolean uninstalled = currentLoader.uninstallIfVersion(strategyId);
      if (uninstalled) {
        currentLoader = null;
      }
      return uninstalled;
    }
    return false;
  }

}
