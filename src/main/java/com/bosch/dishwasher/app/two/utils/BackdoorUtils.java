package com.bosch.dishwasher.app.two.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Reads the backdoor file, a properties file that a tester may put into the app's external files
 * folder to override settings on a test device.
 */
@Singleton
public class BackdoorUtils {
    static final String BACKDOOR_FILE = "backdoor.properties";

    private final Context _context;
    private final Properties _backdoorSettings = new Properties();

    @Inject
    public BackdoorUtils(Context context) {
        _context = context;
    }

    /**
     * Loads the backdoor file when there is one; without it no setting is overridden.
     */
    public void loadBackdoorFile() {
        final File folder = _context.getExternalFilesDir(null);
        final File file = folder == null ? null : new File(folder, BACKDOOR_FILE);
        _backdoorSettings.clear();
        if (file != null && file.isFile()) {
            try (InputStream stream = new FileInputStream(file)) {
                _backdoorSettings.load(stream);
            } catch (IOException e) {
                _backdoorSettings.clear();
            }
        }
    }
}
