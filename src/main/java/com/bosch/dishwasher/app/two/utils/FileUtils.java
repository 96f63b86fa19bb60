package com.bosch.dishwasher.app.two.utils;

import android.util.Pair;

import java.io.File;
import java.text.DecimalFormat;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * File helpers.
 */
@Singleton
public class FileUtils {
    private static final String[] UNITS = {"B", "KB", "MB", "GB", "TB"};

    @Inject
    public FileUtils() {
    }

    /**
     * A size for people to read, as its number (one decimal at most) and its unit, e.g. ("1.5", "GB").
     */
    public Pair<String, String> getReadableFileSize(long bytes) {
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return new Pair<>(new DecimalFormat("#,##0.#").format(size), UNITS[unit]);
    }

    public File createFile(String path) {
        return new File(path);
    }
}
