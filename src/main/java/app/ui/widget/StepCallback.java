/*
 * Callback with one method, onStep, which takes no arguments and returns nothing.
 */
package app.ui.widget;

public interface StepCallback {

  void onStep();
}
