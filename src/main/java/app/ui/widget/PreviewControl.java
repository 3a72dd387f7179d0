/*
 * Declares an activity check plus pause and resume operations for a preview.
 */
package app.ui.widget;

public interface PreviewControl {

    boolean isActive();

    void pause();

    void resume();
}
