/*
 * Three lookup tables, each indexed by ImageView.ScaleType ordinal, turn a scale type into a small
 * case number for branching. Each table covers its own subset. The first gives FIT_XY, CENTER_CROP
 * and MATRIX 1 to 3, and the second gives FIT_CENTER, CENTER_INSIDE and FIT_END 1 to 3. The third
 * gives CENTER_INSIDE, CENTER, FIT_CENTER, FIT_START and FIT_END 1 to 5. Any type a table does not
 * list reads 0.
 */
package app.ui.roundedimage;

import android.widget.ImageView;

final public class ScaleTypeMap {
    final static public int[] $SwitchMap$android$widget$ImageView$ScaleType = new int[ImageView.ScaleType.values().length];
    /**
     * Declared final without a value; the static block assigns it, as it does the next table.
     */
    final static public int[] $SwitchMap$android$widget$ImageView$ScaleType$;
    final static public int[] $SwitchMap$android$widget$ImageView$ScaleType$$;

    static {
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.FIT_XY.ordinal()] = 1;
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.CENTER_CROP.ordinal()] = 2;
        $SwitchMap$android$widget$ImageView$ScaleType[ImageView.ScaleType.MATRIX.ordinal()] = 3;
        $SwitchMap$android$widget$ImageView$ScaleType$ = new int[ImageView.ScaleType.values().length];
        $SwitchMap$android$widget$ImageView$ScaleType$[ImageView.ScaleType.FIT_CENTER.ordinal()] = 1;
        $SwitchMap$android$widget$ImageView$ScaleType$[ImageView.ScaleType.CENTER_INSIDE.ordinal()] = 2;
        $SwitchMap$android$widget$ImageView$ScaleType$[ImageView.ScaleType.FIT_END.ordinal()] = 3;
        $SwitchMap$android$widget$ImageView$ScaleType$$ = new int[ImageView.ScaleType.values().length];
        $SwitchMap$android$widget$ImageView$ScaleType$$[ImageView.ScaleType.CENTER_INSIDE.ordinal()] = 1;
        $SwitchMap$android$widget$ImageView$ScaleType$$[ImageView.ScaleType.CENTER.ordinal()] = 2;
        $SwitchMap$android$widget$ImageView$ScaleType$$[ImageView.ScaleType.FIT_CENTER.ordinal()] = 3;
        $SwitchMap$android$widget$ImageView$ScaleType$$[ImageView.ScaleType.FIT_START.ordinal()] = 4;
        $SwitchMap$android$widget$ImageView$ScaleType$$[ImageView.ScaleType.FIT_END.ordinal()] = 5;
    }
}
