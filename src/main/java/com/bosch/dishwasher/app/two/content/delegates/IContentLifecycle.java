package com.bosch.dishwasher.app.two.content.delegates;

/**
 * Content whose loading follows its place relative to the content in view.
 */
public interface IContentLifecycle {

    /**
     * How near the content is to the content in view.
     */
    enum LifecycleState {
        /** Visible to the user. */
        IN_VIEW,
        /** Next to the content in view. */
        NEAR,
        /** Next to near content. */
        FAR
    }
}
