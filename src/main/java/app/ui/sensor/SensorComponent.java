package app.ui.sensor;

import app.ui.widget.PageComponent;

/**
 * The liveness page's sensor component; it keeps the page component defaults.
 */
public class SensorComponent extends PageComponent {
}
