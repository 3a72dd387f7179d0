package rp.bio.app.ui.skin;

import java.util.HashMap;
import java.util.Map;

/**
 * The skins of the liveness pages by name ("alertDialog", ...); a page without a skin keeps its own look.
 */
public final class SkinManager {

    private static final SkinManager INSTANCE = new SkinManager();

    private final Map<String, Object> skins = new HashMap<>();

    public static SkinManager getInstance() {
        return INSTANCE;
    }

    public <T> T getSkin(String name, Class<T> type) {
        Object skin = skins.get(name);
        // A missing skin, or one of another type, gives null, and the page keeps its own look.
        return type.isInstance(skin) ? type.cast(skin) : null;
    }
}
