package com.bosch.dishwasher.app.two.chrome;

/**
 * The parts of the application chrome that can be styled. The name of each value is the
 * <TypeName> of its settings keys, e.g. "Chrome/SETTINGS/PrimaryColor".
 */
public enum ChromeViewType {
    NAVIGATION_BAR_STYLE,
    STATUS_BAR_STYLE,
    SETTINGS,
    UPDATE_PILL_STYLE
}
