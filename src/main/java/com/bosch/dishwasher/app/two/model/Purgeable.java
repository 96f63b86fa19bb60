package com.bosch.dishwasher.app.two.model;

import java.io.File;

/**
 * A model object with downloaded files, which a purge deletes.
 */
public interface Purgeable {

    /**
     * @return the folder of the downloaded files
     */
    File getRoot();

    /**
     * @return the folder that downloads go to before they are complete
     */
    File getTempRoot();
}
