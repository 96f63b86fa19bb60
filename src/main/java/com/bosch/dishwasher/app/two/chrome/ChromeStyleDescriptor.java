package com.bosch.dishwasher.app.two.chrome;

/**
 * The style of one ChromeViewType. A field is null when the settings do not configure it.
 */
public class ChromeStyleDescriptor {
    public Integer backgroundColor = null;
    public Integer primaryColor = null;
    /**
     * File name of the font under assets/fonts.
     */
    public String font = null;
}
