/*
 * Builds seven lookup tables that turn an ApiUtils.HOST_TYPE constant into a small int label. Each
 * table is sized to the enum's current constant count and indexed by ordinal, with API_LOGIN,
 * API_BBS_TAKUMI, API_CLOUD, API_CDN and API_ANNOUNCEMENT mapped to 1 through 5 in that order. All
 * seven tables are filled identically in one static initializer, so each holds the same mapping
 * once the class is loaded. A caller reads table[hostType.ordinal()] and branches on the label. A
 * constant not among the five reads 0.
 */
package app.common.util;

import com.landaren.zennorio.commonlib.utils.ApiUtils;

/**
 * Final and holding only static state; the tables are built once when the class initializes, and
 * no code here reassigns them.
 */
public final class ApiHostSwitchMap {
    /**
     * The only table created at its declaration. Static initializers run in textual order, so this
     * array already exists when the static block starts writing into it.
     */
    public static final int[] $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE = new int[ApiUtils.HOST_TYPE.values().length];
    /**
     * This and the following five tables are blank finals, each assigned exactly once in the
     * static block below; Java requires every one to be definitely assigned there or the class
     * does not compile.
     */
    public static final int[] $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$;
    public static final int[] $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$;
    public static final int[] $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$;
    public static final int[] $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$;
    public static final int[] $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$;
    public static final int[] $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$$;

    static {
        // Indexing by ordinal() read at class load, rather than by a fixed position, keeps each
        // label on the right constant even if the enum's declaration order changes. For example,
        // if API_CDN had ordinal 7, slot 7 would get 4.
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE[ApiUtils.HOST_TYPE.API_LOGIN.ordinal()] = 1;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE[ApiUtils.HOST_TYPE.API_BBS_TAKUMI.ordinal()] = 2;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE[ApiUtils.HOST_TYPE.API_CLOUD.ordinal()] = 3;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE[ApiUtils.HOST_TYPE.API_CDN.ordinal()] = 4;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE[ApiUtils.HOST_TYPE.API_ANNOUNCEMENT.ordinal()] = 5;
        // Each later table is allocated right before its five writes, since writing a slot first
        // would hit a null array and fail class initialization. Taking the size from
        // values().length means a constant added to the enum reads 0 instead of indexing past the
        // end.
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$ = new int[ApiUtils.HOST_TYPE.values().length];
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$[ApiUtils.HOST_TYPE.API_LOGIN.ordinal()] = 1;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$[ApiUtils.HOST_TYPE.API_BBS_TAKUMI.ordinal()] = 2;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$[ApiUtils.HOST_TYPE.API_CLOUD.ordinal()] = 3;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$[ApiUtils.HOST_TYPE.API_CDN.ordinal()] = 4;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$[ApiUtils.HOST_TYPE.API_ANNOUNCEMENT.ordinal()] = 5;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$ = new int[ApiUtils.HOST_TYPE.values().length];
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$[ApiUtils.HOST_TYPE.API_LOGIN.ordinal()] = 1;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$[ApiUtils.HOST_TYPE.API_BBS_TAKUMI.ordinal()] = 2;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$[ApiUtils.HOST_TYPE.API_CLOUD.ordinal()] = 3;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$[ApiUtils.HOST_TYPE.API_CDN.ordinal()] = 4;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$[ApiUtils.HOST_TYPE.API_ANNOUNCEMENT.ordinal()] = 5;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$ = new int[ApiUtils.HOST_TYPE.values().length];
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$[ApiUtils.HOST_TYPE.API_LOGIN.ordinal()] = 1;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$[ApiUtils.HOST_TYPE.API_BBS_TAKUMI.ordinal()] = 2;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$[ApiUtils.HOST_TYPE.API_CLOUD.ordinal()] = 3;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$[ApiUtils.HOST_TYPE.API_CDN.ordinal()] = 4;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$[ApiUtils.HOST_TYPE.API_ANNOUNCEMENT.ordinal()] = 5;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$ = new int[ApiUtils.HOST_TYPE.values().length];
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$[ApiUtils.HOST_TYPE.API_LOGIN.ordinal()] = 1;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$[ApiUtils.HOST_TYPE.API_BBS_TAKUMI.ordinal()] = 2;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$[ApiUtils.HOST_TYPE.API_CLOUD.ordinal()] = 3;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$[ApiUtils.HOST_TYPE.API_CDN.ordinal()] = 4;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$[ApiUtils.HOST_TYPE.API_ANNOUNCEMENT.ordinal()] = 5;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$ = new int[ApiUtils.HOST_TYPE.values().length];
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$[ApiUtils.HOST_TYPE.API_LOGIN.ordinal()] = 1;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$[ApiUtils.HOST_TYPE.API_BBS_TAKUMI.ordinal()] = 2;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$[ApiUtils.HOST_TYPE.API_CLOUD.ordinal()] = 3;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$[ApiUtils.HOST_TYPE.API_CDN.ordinal()] = 4;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$[ApiUtils.HOST_TYPE.API_ANNOUNCEMENT.ordinal()] = 5;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$$ = new int[ApiUtils.HOST_TYPE.values().length];
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$$[ApiUtils.HOST_TYPE.API_LOGIN.ordinal()] = 1;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$$[ApiUtils.HOST_TYPE.API_BBS_TAKUMI.ordinal()] = 2;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$$[ApiUtils.HOST_TYPE.API_CLOUD.ordinal()] = 3;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$$[ApiUtils.HOST_TYPE.API_CDN.ordinal()] = 4;
        $SwitchMap$com$mihoyo$zennorio$commonlib$utils$ApiUtils$HOST_TYPE$$$$$$[ApiUtils.HOST_TYPE.API_ANNOUNCEMENT.ordinal()] = 5;
    }
}
