/*
 * Maps each PermissionDialog.ShowType ordinal to a small case number for branching: Storage gives
 * 1, Camera gives 2 and StorageAndCamera gives 3.
 */
package app.dialog;

import com.landaren.zennorio.commonlib.view.dialog.PermissionDialog;

final public class PermissionShowTypeMap {
    /**
     * Sized from values(), so any show type the static block does not set reads 0.
     */
    final static public int[] $SwitchMap$com$mihoyo$zennorio$commonlib$view$dialog$PermissionDialog$ShowType = new int[PermissionDialog.ShowType.values().length];

    static {
        $SwitchMap$com$mihoyo$zennorio$commonlib$view$dialog$PermissionDialog$ShowType[PermissionDialog.ShowType.Storage.ordinal()] = 1;
        $SwitchMap$com$mihoyo$zennorio$commonlib$view$dialog$PermissionDialog$ShowType[PermissionDialog.ShowType.Camera.ordinal()] = 2;
        $SwitchMap$com$mihoyo$zennorio$commonlib$view$dialog$PermissionDialog$ShowType[PermissionDialog.ShowType.StorageAndCamera.ordinal()] = 3;
    }
}
