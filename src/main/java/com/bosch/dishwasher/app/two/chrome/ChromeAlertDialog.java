package com.bosch.dishwasher.app.two.chrome;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;

import com.bosch.dishwasher.app.two.utils.FontUtils;

/**
 * An AlertDialog.Builder whose dialogs take the background colour, text colour and font of a
 * chrome style. With a null style the dialogs look as usual.
 */
public class ChromeAlertDialog extends AlertDialog.Builder {
    private final ChromeStyleDescriptor _style;
    private final FontUtils _fontUtils;

    public ChromeAlertDialog(final Activity activity, final ChromeStyleDescriptor style, final FontUtils fontUtils) {
        super(activity);
        _style = style;
        _fontUtils = fontUtils;
    }

    /**
     * {@inheritDoc} show() goes through here too. The style is applied when the dialog is shown,
     * once its views exist.
     */
    @Override
    public AlertDialog create() {
        final AlertDialog dialog = super.create();
        if (_style != null) {
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    if (_style.backgroundColor != null) {
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(_style.backgroundColor));
                    }
                    TextView[] texts = {
                            (TextView) dialog.findViewById(android.R.id.message),
                            dialog.getButton(DialogInterface.BUTTON_POSITIVE),
                            dialog.getButton(DialogInterface.BUTTON_NEGATIVE),
                            dialog.getButton(DialogInterface.BUTTON_NEUTRAL) };
                    for (TextView text : texts) {
                        if (text == null) {
                            continue;
                        }
                        if (_style.primaryColor != null) {
                            text.setTextColor(_style.primaryColor);
                        }
                        if (_style.font != null) {
                            text.setTypeface(_fontUtils.getTypeface(_style.font));
                        }
                    }
                }
            });
        }
        return dialog;
    }
}
