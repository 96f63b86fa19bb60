package com.bosch.dishwasher.app.two.chrome;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.utils.FontUtils;
import com.google.common.base.Strings;

import java.util.EnumMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Holds the customization of the application chrome (colours and fonts), read from the settings:
 * "Chrome/&lt;TypeName&gt;/BackgroundColor", ".../PrimaryColor" (colour strings as taken by
 * Color.parseColor) and ".../Font" for each ChromeViewType, plus "Chrome/HudVisibility" and
 * "Chrome/HideDrawer".
 */
@Singleton
public class ChromeCustomization {

    /**
     * Whether the HUD (the toolbar over the content) is shown.
     */
    public enum HudVisibility {
        /** Shown and hidden by the user. */
        AUTO,
        ALWAYS_ON,
        ALWAYS_OFF
    }

    private final SettingsService _settingsService;
    private final FontUtils _fontUtils;
    private final Map<ChromeViewType, ChromeStyleDescriptor> _styles = new EnumMap<>(ChromeViewType.class);

    /**
     * Reads the style of every ChromeViewType; a type without any setting gets no style.
     */
    @Inject
    public ChromeCustomization(final SettingsService settingsService, final FontUtils fontUtils) {
        _settingsService = settingsService;
        _fontUtils = fontUtils;

        for (ChromeViewType type : ChromeViewType.values()) {
            String prefix = "Chrome/" + type.name() + "/";
            String backgroundColor = Strings.emptyToNull(settingsService.getString(prefix + "BackgroundColor"));
            String primaryColor = Strings.emptyToNull(settingsService.getString(prefix + "PrimaryColor"));
            String font = Strings.emptyToNull(settingsService.getString(prefix + "Font"));

            if (backgroundColor != null || primaryColor != null || font != null) {
                ChromeStyleDescriptor style = new ChromeStyleDescriptor();
                style.backgroundColor = backgroundColor != null ? Color.parseColor(backgroundColor) : null;
                style.primaryColor = primaryColor != null ? Color.parseColor(primaryColor) : null;
                style.font = font;
                _styles.put(type, style);
            }
        }
    }

    /**
     * @return the style of the given type, or null if none is configured
     */
    public ChromeStyleDescriptor getStyleDescriptorFor(final ChromeViewType type) {
        return _styles.get(type);
    }

    /**
     * @return "Chrome/HudVisibility" (a HudVisibility name, any case), AUTO if unset or unknown
     */
    public HudVisibility getHudVisibility() {
        String value = _settingsService.getString("Chrome/HudVisibility");
        for (HudVisibility visibility : HudVisibility.values()) {
            if (visibility.name().equalsIgnoreCase(value)) {
                return visibility;
            }
        }
        return HudVisibility.AUTO;
    }

    /**
     * @return "Chrome/HideDrawer", false if unset
     */
    public boolean shouldHideDrawer() {
        return Boolean.TRUE.equals(_settingsService.getBoolean("Chrome/HideDrawer"));
    }

    /**
     * Applies the style of the type to each given view or chrome preference. Null entries are
     * skipped; nothing happens if the type has no style.
     */
    public void registerViews(final ChromeViewType type, final Object... views) {
        ChromeStyleDescriptor style = getStyleDescriptorFor(type);
        if (style == null) {
            return;
        }
        for (Object view : views) {
            if (view instanceof Styleable) {
                ((Styleable) view).setCustomStyle(style, _fontUtils);
            } else if (view instanceof View) {
                registerGenericView(type, (View) view);
            }
        }
    }

    /**
     * Gives a view the background colour of the type (tinting its background drawable if it has
     * one) and, for a TextView, the primary colour as text colour and the font.
     */
    public void registerGenericView(final ChromeViewType type, final View view) {
        ChromeStyleDescriptor style = getStyleDescriptorFor(type);
        if (style == null || view == null) {
            return;
        }
        if (style.backgroundColor != null) {
            Drawable background = view.getBackground();
            if (background != null) {
                background.mutate().setColorFilter(style.backgroundColor, PorterDuff.Mode.SRC_IN);
            } else {
                view.setBackgroundColor(style.backgroundColor);
            }
        }
        if (view instanceof TextView) {
            style.applyTo((TextView) view, _fontUtils);
        }
    }

    /**
     * @param useBackgroundColor tint with the background colour instead of the primary colour
     * @return the drawable tinted with the type's colour, or null if the type has no style or no
     * such colour
     */
    public Drawable getCustomDrawable(final ChromeViewType type, final int resId, final boolean useBackgroundColor) {
        ChromeStyleDescriptor style = getStyleDescriptorFor(type);
        Integer color = style == null ? null : (useBackgroundColor ? style.backgroundColor : style.primaryColor);
        if (color == null) {
            return null;
        }
        Context context = MainApplication.getAppContext();
        Drawable drawable = ContextCompat.getDrawable(context, resId).mutate();
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
     * A view or preference that takes a chrome style of its own.
     */
    public interface Styleable {
        void setCustomStyle(ChromeStyleDescriptor style, FontUtils fontUtils);
    }
}
