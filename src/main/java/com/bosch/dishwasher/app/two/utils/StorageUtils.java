package com.bosch.dishwasher.app.two.utils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * The storage locations the app can keep its content in, and the one selected.
 * Volume ids are "internal", or "external" followed by the index of the external files folder.
 */
@Singleton
public class StorageUtils {
    static final String INTERNAL_VOLUME_ID = "internal";
    private static final String EXTERNAL_VOLUME_ID = "external";

    private final Context _context;
    private final PreferencesService _preferencesService;

    @Inject
    public StorageUtils(Context context, PreferencesService preferencesService) {
        _context = context;
        _preferencesService = preferencesService;
    }

    public String getSelectedLocationVolumeId() {
        final String volumeId = _preferencesService.getString("StorageLocation");
        return volumeId == null ? INTERNAL_VOLUME_ID : volumeId;
    }

    /**
     * The location of a volume id, or null when that volume is not there.
     */
    public StorageLocation getLocation(String volumeId) {
        if (INTERNAL_VOLUME_ID.equals(volumeId)) {
            return new StorageLocation(_context.getFilesDir(), true);
        }
        if (volumeId != null && volumeId.startsWith(EXTERNAL_VOLUME_ID)) {
            final List<File> dirs = getExternalStorageDirs(null);
            try {
                final File dir = dirs.get(Integer.parseInt(volumeId.substring(EXTERNAL_VOLUME_ID.length())));
                return dir == null ? null : new StorageLocation(dir, false);
            } catch (NumberFormatException | IndexOutOfBoundsException e) {
                return null;
            }
        }
        return null;
    }

    /**
     * The app's folders of the given type on each external volume; an entry is null where a volume
     * is not mounted.
     */
    public List<File> getExternalStorageDirs(String type) {
        return new ArrayList<>(Arrays.asList(_context.getExternalFilesDirs(type)));
    }
}
