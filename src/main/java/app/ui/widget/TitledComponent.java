/*
 * BaseView subclass that holds a title string in a public field with private accessors.
 */
package app.ui.widget;

import app.ui.core.view.base.BaseView;

public class TitledComponent extends BaseView {

    public String title;

    private void setTitle(String title) {
        this.title = title;
    }

    private String getTitle() {
        return this.title;
    }

}
