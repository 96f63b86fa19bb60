package com.bosch.dishwasher.app.two.utils;

import android.graphics.Typeface;

import com.bosch.dishwasher.app.two.MainApplication;
import com.google.common.base.Strings;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Loads the typefaces used by chrome customization.
 */
@Singleton
public class FontUtils {
    private final Map<String, Typeface> _typefaces = new HashMap<>();

    @Inject
    public FontUtils() {
    }

    /**
     * @param fontName file name of a font under assets/fonts
     * @return the font, or the default typeface if the name is empty or no such asset exists
     */
    public synchronized Typeface getTypeface(final String fontName) {
        if (Strings.isNullOrEmpty(fontName)) {
            return Typeface.DEFAULT;
        }
        Typeface typeface = _typefaces.get(fontName);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(MainApplication.getAppContext().getAssets(), "fonts/" + fontName);
            } catch (RuntimeException e) {
                // createFromAsset throws when the asset is missing.
                typeface = Typeface.DEFAULT;
            }
            _typefaces.put(fontName, typeface);
        }
        return typeface;
    }
}
