package rp.bio.app.ui.skin.model;

/**
 * Skin of the alert dialog: its content text and its two buttons.
 */
public class DialogSkin {

    public TextSkin contentSkin;

    public TextSkin positiveSkin;

    public TextSkin negativeSkin;

    /**
     * Any of the three skins is null when it is not set.
     */
    public TextSkin getContentSkin() {
        return contentSkin;
    }

    public TextSkin getPositiveSkin() {
        return positiveSkin;
    }

    public TextSkin getNegativeSkin() {
        return negativeSkin;
    }
}
