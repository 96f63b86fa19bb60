package com.bosch.dishwasher.app.two.operation.purge;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Entity;
import com.bosch.dishwasher.app.two.model.Purgeable;
import com.bosch.dishwasher.app.two.utils.ModificationKey;

import java.io.File;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Keeps downloaded content from being purged while something uses it: a purgeable's files are
 * deleted only once no blocker holds it. A blocker is held either for reading offline (a pin,
 * persistent) or for the time of some work (not persistent); the same object can hold both.
 */
@Singleton
public class PurgeManager {

    private final ModificationKey _key = new ModificationKey();

    /** The blockers of each purgeable, each with whether it is persistent. */
    private final Map<Purgeable, Set<Map.Entry<Object, Boolean>>> _blockers = new HashMap<>();

    @Inject
    public PurgeManager() {
    }

    public synchronized void registerPurgeBlocker(Purgeable purgeable, Object blocker, boolean persistent) {
        Set<Map.Entry<Object, Boolean>> blockers = _blockers.get(purgeable);
        if (blockers == null) {
            blockers = new HashSet<>();
            _blockers.put(purgeable, blockers);
        }
        blockers.add(new AbstractMap.SimpleImmutableEntry<>(blocker, persistent));
    }

    /**
     * @param persistent the kind of blocker, as registered
     * @param purgeIfUnblocked true to purge the purgeable when no blocker is left
     */
    public synchronized void unregisterPurgeBlocker(Purgeable purgeable, Object blocker, boolean persistent,
            boolean purgeIfUnblocked) {
        Set<Map.Entry<Object, Boolean>> blockers = _blockers.get(purgeable);
        if (blockers != null) {
            blockers.remove(new AbstractMap.SimpleImmutableEntry<>(blocker, persistent));
            if (!blockers.isEmpty()) {
                return;
            }
            _blockers.remove(purgeable);
        }
        if (purgeIfUnblocked) {
            purge(purgeable);
        }
    }

    /**
     * Deletes the purgeable's files; its downloaded parts are forgotten.
     */
    private void purge(Purgeable purgeable) {
        DpsLog.d(DpsLogCategory.OPERATIONS, "Purging %s", purgeable);
        delete(purgeable.getTempRoot());
        delete(purgeable.getRoot());
        if (purgeable instanceof Entity) {
            ((Entity<?>) purgeable).clearDownloaded(_key);
            ((Entity<?>) purgeable).backgroundPersist();
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
