package app.ui.core.view.base;

/**
 * The base of the liveness pages' view models (TitledComponent); its subclasses use no member of it.
 */
public class BaseView {
}
