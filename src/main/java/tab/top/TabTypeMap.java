/*
 * Maps SodaTabTopInfo.TabType ordinals to case numbers; only TXT gets 1, and every other type
 * reads 0.
 */
package tab.top;

import com.landaren.zennorio.view.tab.top.SodaTabTopInfo;

final public class TabTypeMap {
    final static public int[] $SwitchMap$com$mihoyo$zennorio$view$tab$top$SodaTabTopInfo$TabType = new int[SodaTabTopInfo.TabType.values().length];

    static {
        $SwitchMap$com$mihoyo$zennorio$view$tab$top$SodaTabTopInfo$TabType[SodaTabTopInfo.TabType.TXT.ordinal()] = 1;
    }
}
