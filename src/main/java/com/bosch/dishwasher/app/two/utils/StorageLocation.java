package com.bosch.dishwasher.app.two.utils;

import java.io.File;

/**
 * A place the app can keep its content: the internal storage or an external volume.
 */
public class StorageLocation {
    private final File _root;
    private final boolean _internal;

    public StorageLocation(File root, boolean internal) {
        _root = root;
        _internal = internal;
    }

    public boolean isInternal() {
        return _internal;
    }

    public boolean canWrite() {
        return _root.canWrite();
    }

    public long getTotalBytes() {
        return _root.getTotalSpace();
    }
}
