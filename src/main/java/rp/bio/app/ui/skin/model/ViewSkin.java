package rp.bio.app.ui.skin.model;

/**
 * Skin of a plain view: its background colour ("#RRGGBB" or "#AARRGGBB").
 */
public class ViewSkin {

    /**
     * Null when the skin sets no background colour.
     */
    public String backgroundColor;

    public String getBackgroundColor() {
        return backgroundColor;
    }
}
