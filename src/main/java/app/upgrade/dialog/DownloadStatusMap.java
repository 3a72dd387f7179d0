/*
 * Maps each DownloadDialog.Status ordinal to a case number for branching: DOWNLOADING 1, FINISHED
 * 2, FAILED 3 and APK_DAMAGE 4.
 */
package app.upgrade.dialog;

import com.landaren.zennorio.upgrade.ui.DownloadDialog;

final public class DownloadStatusMap {
    /**
     * Sized from values(), so any status the static block does not set reads 0.
     */
    final static public int[] $SwitchMap$com$mihoyo$zennorio$upgrade$ui$DownloadDialog$Status = new int[DownloadDialog.Status.values().length];

    static {
        $SwitchMap$com$mihoyo$zennorio$upgrade$ui$DownloadDialog$Status[DownloadDialog.Status.DOWNLOADING.ordinal()] = 1;
        $SwitchMap$com$mihoyo$zennorio$upgrade$ui$DownloadDialog$Status[DownloadDialog.Status.FINISHED.ordinal()] = 2;
        $SwitchMap$com$mihoyo$zennorio$upgrade$ui$DownloadDialog$Status[DownloadDialog.Status.FAILED.ordinal()] = 3;
        $SwitchMap$com$mihoyo$zennorio$upgrade$ui$DownloadDialog$Status[DownloadDialog.Status.APK_DAMAGE.ordinal()] = 4;
    }
}
