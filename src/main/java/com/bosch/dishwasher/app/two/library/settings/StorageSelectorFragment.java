package com.bosch.dishwasher.app.two.library.settings;

import android.app.DialogFragment;

/**
 * The dialog that chooses the storage location. SettingsFragment shows it when its storage entry
 * is tapped; that entry is removed from the screen, so no location list is built here.
 */
public class StorageSelectorFragment extends DialogFragment {
}
