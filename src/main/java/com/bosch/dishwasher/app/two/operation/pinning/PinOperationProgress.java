package com.bosch.dishwasher.app.two.operation.pinning;

import com.bosch.dishwasher.app.two.operation.OperationProgress;

/**
 * The progress of pinning a collection's articles: how many of them are downloaded, of how many.
 */
public class PinOperationProgress extends OperationProgress {

    public PinOperationProgress(int articleCount) {
        setMaxProgress(articleCount);
    }
}
