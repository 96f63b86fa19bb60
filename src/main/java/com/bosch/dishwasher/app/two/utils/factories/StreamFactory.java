/*
 * Opens files for reading as buffered input streams through an injectable singleton factory.
 */
package com.bosch.dishwasher.app.two.utils.factories;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class StreamFactory {

    @Inject
    public StreamFactory() {
    }

    public InputStream createFileInputStream(final File path) throws FileNotFoundException {

        // Throws FileNotFoundException if the file can't be opened; the caller owns the returned
        // stream and must close it.
        return new BufferedInputStream(new FileInputStream(path));

    }

}
