package com.bosch.dishwasher.app.two.content.delegates;

import android.view.View;

import com.bosch.dishwasher.app.two.content.LoadPriority;

/**
 * Content whose loading follows its place relative to the content in view. A
 * {@link ContentLifecycleDelegate} tells it when to load and when to free what it holds.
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

    /**
     * @return the view showing the content
     */
    View getView();

    /**
     * Loads the content with the priority, or gives a pending load the new priority.
     */
    void load(LoadPriority priority);

    /**
     * Frees what the content holds; a later load loads it again.
     */
    void unload();
}
