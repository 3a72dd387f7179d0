/*
 * Callbacks the loader and manager use to compare, verify, register and remove patches, plus
 * fetching and report listeners.
 */
package selronex.patch;

import selronex.report.ReportListener;

import java.io.File;
import java.util.List;

public interface PatchRepository {

  interface Validator {
    int checkFile(File file);
  }

  /**
   * PatchLoader treats 0 as the same version, below 0 as a refusal, and above 0 as a go-ahead.
   */
  int install(PatchInfo info, String curVersion);

  void fetchAndApply(Validator validator);

  void register(PatchInfo info);

  boolean verify(PatchInfo info);

  boolean uninstall(String version);

  List<ReportListener> getListeners();
}
