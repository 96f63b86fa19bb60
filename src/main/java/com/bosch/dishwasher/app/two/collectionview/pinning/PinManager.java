/*
 * Keeps a stack of collections queued for offline download (pinning) and lets the operation of the
 * top entry run while the ones it displaced stay paused. pinCollection pushes or reorders entries,
 * pauses the previous top, and creates and starts operations stored in a map keyed by entity ID.
 * Each operation gets handlers that, when it is removed, take its entry off the stack and call
 * pinCollection again for the new top. Network reconnection and resumption of a CollectionActivity
 * call retryPinningIfNecessary, which rebuilds a failed top operation. The stack and map are
 * shared state guarded by the PinManager monitor, and unpinning cancels any pending pin before
 * running the collection's own unpin operation.
 */
package com.bosch.dishwasher.app.two.collectionview.pinning;

import android.app.Activity;
import android.net.NetworkInfo;

import com.adobe.creativesdk.foundation.auth.AdobeAuthUserProfile;
import com.adobe.creativesdk.foundation.auth.AdobeUXAuthManager;
import com.bosch.dishwasher.app.two.MainApplication;
import com.bosch.dishwasher.app.two.analytics.CollectionEvents;
import com.bosch.dishwasher.app.two.collectionview.CollectionActivity;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.FilteredCollection.PinState;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationFactory;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.operation.OperationState;
import com.bosch.dishwasher.app.two.operation.pinning.PinCollectionOperationList;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.ActivityLifecycleService;
import com.bosch.dishwasher.app.two.utils.DatabaseUtils;
import com.bosch.dishwasher.app.two.utils.ExceptionUtils;
import com.bosch.dishwasher.app.two.utils.ExceptionUtils.DownloadFailureType;
import com.bosch.dishwasher.app.two.utils.NetworkUtils;
import com.bosch.dishwasher.app.two.utils.PreferencesService;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class PinManager {

    /**
     * Maps an entity ID to the operation pinning it, so only one operation per entity can be
     * pending; pinning another version of the same entity cancels and replaces the earlier one.
     */
    private final Map<String, PinCollectionOperationList> _pendingPinOperationsMap = new HashMap<>();
    /**
     * Pending pin requests with the most recently requested on top; entries are matched by object
     * identity of their collection, not by equals.
     */
    private final Stack<CollectionToPin> _pendingCollectionsStack = new Stack<>();
    private final OperationFactory _operationFactory;
    private final BackgroundExecutor _executor;
    /**
     * Dispatched with the collection each time pinCollection registers a new operation, before
     * that operation is started.
     */
    private final SignalFactory.SignalImpl<FilteredCollection> _operationAddedSignal;
    private final NetworkUtils _networkUtils;
    private final DatabaseUtils _databaseUtils;
    private final PreferencesService _preferenceService;
    private final CollectionEvents _collectionEvents;
    private final ExceptionUtils _exceptionUtils;
    private final PinUtils _pinUtils;
    /**
     * Retries only on a change from not connected or unknown to connected, so repeated connected
     * updates do nothing.
     */
    private final Signal.Handler<PropertyChange<NetworkUtils>> _networkChangedHandler = new Signal.Handler<PropertyChange<NetworkUtils>>() {
        public void onDispatch(PropertyChange<NetworkUtils> networkChange) {
            // whenever the network changes - check if we're online now and if so then retry
            // the top pending Operation if it failed
            NetworkInfo oldValue = (NetworkInfo) networkChange.getOldValue();
            NetworkInfo newValue = (NetworkInfo) networkChange.getNewValue();

            // oldValue may be null when there was no previous network information
            if ((oldValue == null || !oldValue.isConnected()) && newValue != null && newValue.isConnected()) {
                DpsLog.d(DpsLogCategory.PINNING, "We're back online. Retrying pinning Operation if necessary.");
                retryPinningIfNecessary();
            }
        }
    };

    /**
     * Only a resumed CollectionActivity triggers a retry; every other activity is ignored.
     */
    private final Signal.Handler<Activity> _activityResumedHandler = new Signal.Handler<Activity>() {
        public void onDispatch(Activity activity) {
            // whenever a CollectionActivity is resumed - check if there's a failed pin operation
            // that needs to be retried
            if (activity instanceof CollectionActivity) {
                DpsLog.d(DpsLogCategory.PINNING, "Activity resumed. Retrying pinning Operation if necessary.");
                retryPinningIfNecessary();
            }
        }
    };

    @Inject
    public PinManager(OperationFactory operationFactory, BackgroundExecutor executor,
                      SignalFactory signalFactory, NetworkUtils networkUtils,
                      ActivityLifecycleService lifecycleService,
                      DatabaseUtils databaseUtils, PreferencesService preferenceService,
                      CollectionEvents collectionEvents, ExceptionUtils exceptionUtils,
                      PinUtils pinUtils) {
        _operationFactory = operationFactory;
        _executor = executor;
        _databaseUtils = databaseUtils;
        _collectionEvents = collectionEvents;
        _exceptionUtils = exceptionUtils;
        _pinUtils = pinUtils;
        _networkUtils = networkUtils;
        // Both handlers are added here for the lifetime of this singleton; nothing in this class
        // removes them.
        _networkUtils.getNetworkChangedSignal().add(_networkChangedHandler);
        lifecycleService.getActivityResumedSignal().add(_activityResumedHandler);
        _operationAddedSignal = signalFactory.createSignal();
        _preferenceService = preferenceService;

        // In preflight mode with no stored account info, pinned content is cleared instead of
        // resumed; unpinAllCollections later stores the current profile's ID, so following
        // launches take the resume branch.
        if(MainApplication.isPreflight() && _preferenceService.getString("PreflightAccountInfo") == null){
            // no preflight account is stored, so clear everything
            unpinAllCollections();
        }
        else {

            // The startup scan runs on the background executor because it reads the database, and
            // it calls the synchronized pin and unpin methods from that thread.
            _executor.execute(new Runnable() {
                @Override
                public void run() {
                    // get all collections that have any non-NONE state
                    List<FilteredCollection> collections = _databaseUtils.getCollectionsWithoutPinState(PinState.NONE, "lastAccessedTime", true);

                    DpsLog.d(DpsLogCategory.PINNING, "Found %d collection(s) that have a pin state", collections.size());
                    for (FilteredCollection collection : collections) {
                        if (!collection.isEntitled(true)) {
                            // make sure that just because a Collection appears in the database,
                            // doesn't mean that it may stay there
                            unpinCollection(collection);
                        } else if (collection.isPinStateSet(PinState.PIN_IN_PROGRESS) || collection.isPinStateSet(PinState.PIN_IN_PROGRESS_SILENT)) {
                            // find a CollectionElement containing this Collection so we can resume downloading
                            List<CollectionElement> collectionElements = _databaseUtils.getCollectionElementsWithContentElement(collection);
                            if (collectionElements.isEmpty()) {
                                DpsLog.e(DpsLogCategory.PINNING, "Failed to find a CollectionElement containing a PIN_IN_PROGRESS Collection. Unable to resume pinning. %s", collection.getId());
                            } else {
                                DpsLog.d(DpsLogCategory.PINNING, "Resuming pinning of FilteredCollection %s", collection.getId());
                                // Only the first matching element is used, and the silent flag is
                                // taken from the stored state, so a silent pin resumes silently.
                                pinCollection(collectionElements.get(0), collection, collection.isPinStateSet(PinState.PIN_IN_PROGRESS_SILENT));
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Only the top entry is paused, because pinCollection already pauses each entry when another
     * is pushed above it; a missing map entry is only logged.
     */
    public synchronized void pauseDownloads() {
        if (!_pendingCollectionsStack.isEmpty()) {
            CollectionToPin pinElement = _pendingCollectionsStack.peek();
            PinCollectionOperationList pendingOperation = _pendingPinOperationsMap.get(pinElement.collection.getEntityId());
            if (pendingOperation == null) {
                DpsLog.w(DpsLogCategory.PINNING, "Unable to pause pin Operation. Could not locate operation for FilteredCollection %s", pinElement.collection.getId());
            } else {
                DpsLog.d(DpsLogCategory.PINNING, "Pausing pin manager download for FilteredCollection %s", pinElement.collection.getId());
                pendingOperation.pause();
            }
        } else {
            DpsLog.v(DpsLogCategory.PINNING, "Pin manager received pause request. Nothing to pause in pin manager.");
        }
    }

    /**
     * Like pauseDownloads, this touches only the top entry's operation.
     */
    public synchronized void resumeDownloads() {
        if (!_pendingCollectionsStack.isEmpty()) {
            CollectionToPin pinElement = _pendingCollectionsStack.peek();
            PinCollectionOperationList pendingOperation = _pendingPinOperationsMap.get(pinElement.collection.getEntityId());
            if (pendingOperation == null) {
                DpsLog.w(DpsLogCategory.PINNING, "Unable to resume pin Operation. Could not locate operation for FilteredCollection %s", pinElement.collection.getId());
            } else {
                DpsLog.d(DpsLogCategory.PINNING, "Resuming pin manager download for FilteredCollection %s", pinElement.collection.getId());
                pendingOperation.resume();
            }
        } else {
            DpsLog.v(DpsLogCategory.PINNING, "Pin manager received resume request. Nothing to resume in pin manager.");
        }
    }

    /**
     * Returns the operation now handling the collection, either a fresh one or the existing one
     * that was resumed. Example: stack [A, B] with B on top; pinning the same A object moves A to
     * the top, pauses B, and resumes A's operation, or replaces it with a new operation if A's had
     * FAILED.
     */
    public synchronized Operation pinCollection(final CollectionElement collectionElement, final FilteredCollection collection, final boolean isSilent) {
        // this could be either a new pin Operation, or trying to resume or retry an existing Operation
        final String collectionId = collection.getId();
        DpsLog.i(DpsLogCategory.PINNING, "Requesting FilteredCollection become pinned: %s", collectionId);

        PinCollectionOperationList pendingPinOperation = null;
        CollectionToPin collectionToPin = null;
        FilteredCollection collectionToPause = null;
        boolean shouldStartNewOperation = false;
        boolean isNewOperation = false;
        // i keeps its value after the loop so the matched entry's index can be used to move that
        // entry to the top.
        int i = _pendingCollectionsStack.size() - 1;
        // search collection stack from top to bottom looking for an Operation that matches the
        // one that is being requested
        for (; i >= 0; i--) {
            CollectionToPin pendingCollection = _pendingCollectionsStack.get(i);
            String entityId = pendingCollection.collection.getEntityId();
            // Equal entity IDs identify versions of the same content; object identity then
            // separates the requested instance from an older or newer version.
            if (entityId != null && entityId.equals(collection.getEntityId())) {
                // we have a collection belonging to the same entity
                if (pendingCollection.collection == collection) {
                    // we have a match - a collection that is the same object
                    collectionToPin = pendingCollection;
                    pendingPinOperation = _pendingPinOperationsMap.get(entityId);
                    DpsLog.d(DpsLogCategory.PINNING, "Found matching FilteredCollection at index %d for FilteredCollection %s", i, collectionId);
                    if (pendingPinOperation == null) {
                        DpsLog.w(DpsLogCategory.PINNING, "Found a matching FilteredCollection but not a matching Operation when trying to pin FilteredCollection %s", collectionId);
                    }
                    break;
                } else {
                    // we're pinning a different instance of a collection with the same entityId
                    // cancel the other one before proceeding to pin this one
                    DpsLog.d(DpsLogCategory.PINNING, "We're pinning a different collection that has the same entityId. Cancelling other version before pinning this version. ENTITY_ID:\"%s\", OLD:\"%s\", NEW:\"%s\"",
                            entityId, pendingCollection.collection.getId(), collection.getId());
                    // The other version is dropped from both stack and map and its operation
                    // cancelled, so it never competes with the version being pinned.
                    _pendingCollectionsStack.remove(i);
                    Operation op = _pendingPinOperationsMap.remove(entityId);
                    if (op != null) {
                        op.cancel();
                    }
                }
            }
        }

        if (collectionToPin != null && pendingPinOperation != null) {
            // we have an existing pinning Operation that is ready to be resumed or retried
            boolean isAtTheTopOfTheStack = _pendingCollectionsStack.peek().collection == collectionToPin.collection;
            if (!isAtTheTopOfTheStack) {
                collectionToPause = _pendingCollectionsStack.peek().collection;
                // Index i is still valid here because any removals done by the loop were at higher
                // indices.
                _pendingCollectionsStack.remove(i);
                _pendingCollectionsStack.push(collectionToPin);
            }

            // A failed operation is not reused: its map entry is dropped and a new operation is
            // created below for the same stack entry.
            if (pendingPinOperation.getState() == OperationState.FAILED) {
                DpsLog.d(DpsLogCategory.PINNING, "Matching Operation previously failed to pin. Creating a new Operation for collection %s", collectionId);
                _pendingPinOperationsMap.remove(collectionToPin.collection.getEntityId());
                shouldStartNewOperation = true;
                isNewOperation = true;
            } else {
                DpsLog.d(DpsLogCategory.PINNING, "Resuming Operation with state %s and was not at the top of the stack for collection %s", pendingPinOperation.getState(), collectionId);
                // resume the Operation
                pendingPinOperation.resume();
            }
        } else {
            // we didn't find a pinning Operation that matches
            DpsLog.d(DpsLogCategory.PINNING, "Matching Operation was not found in the stack. Starting a new pin Operation for collection %s", collectionId);

            // create a new one
            collectionToPin = new CollectionToPin(collectionElement, collection, isSilent);
            // Only a non-empty stack has a current top to pause when the new entry is pushed.
            if (!_pendingCollectionsStack.isEmpty()) {
                // test for empty because otherwise the peek() call will throw
                collectionToPause = _pendingCollectionsStack.peek().collection;
            }
            _pendingCollectionsStack.push(collectionToPin);
            shouldStartNewOperation = true;
            isNewOperation = true;

            // monitor the network connection state while the stack is not empty
            _networkUtils.monitorNetworkState(this);
        }

        // Pausing happens only after the stack is rearranged, and the paused operation stays in
        // the map so it can be resumed when it is on top again.
        if (collectionToPause != null) {
            // we have an existing FilteredCollection that we need to pause while we resume or start a new download
            PinCollectionOperationList collectionOperation = _pendingPinOperationsMap.get(collectionToPause.getEntityId());

            if (collectionOperation != null) {
                DpsLog.d(DpsLogCategory.PINNING, "Pausing pin Operation from collection %s", collectionOperation.getCollection().getId());
                // there is an Operation associated with the collection so we'll pause this one
                collectionOperation.pause();
            } else {
                DpsLog.w(DpsLogCategory.PINNING, "We have a collection to pause but an Operation was not found for collection %s", collectionToPause.getId());
            }
        }

        if (isNewOperation) {
            DpsLog.d(DpsLogCategory.PINNING, "Starting a new silent=%b pin Operation for collection %s", isSilent, collectionId);
            // create a new Operation and start it if necessary
            final PinCollectionOperationList pinOperation = _operationFactory.createPinCollectionOperationList(collectionElement, collection, isSilent);
            final CollectionToPin collectionToPinForOperation = collectionToPin;
            // The three handlers react to the operation being removed, changing state, and
            // reporting progress, in that order of arguments.
            collectionToPin.setOperation(pinOperation, new Signal.Handler<Operation<OperationProgress>>() {
                @Override
                public void onDispatch(Operation<OperationProgress> operation) {
                    // The handler can run on whichever thread dispatches the signal; locking the
                    // manager keeps its map and stack changes consistent with the synchronized
                    // methods.
                    synchronized (PinManager.this) {
                        // The identity check ignores callbacks from operations that were replaced
                        // or cancelled, such as a failed operation swapped out for a retry.
                        if (_pendingPinOperationsMap.get(collection.getEntityId()) == operation) {
                            OperationState operationState = operation.getState();

                            // A failure without PINNED_WITH_ERROR keeps the entry so
                            // retryPinningIfNecessary can rebuild it later; any other final state
                            // removes the entry and advances the stack.
                            if (operationState == OperationState.FAILED &&
                                    !collection.isPinStateSet(FilteredCollection.PinState.PINNED_WITH_ERROR)) {
                                // we're failing but not for a reason that is permanent (Failed downloads are considered
                                // to be permanent if the PINNED_WITH_ERROR flag is set.) so don't remove the Operation
                                // from the pending Operations in case we want to retry it.
                                DpsLog.d(DpsLogCategory.PINNING, "Pin Operation failed. Keeping Operation to retry later for collection %s", collectionId);
                            } else {
                                DpsLog.d(DpsLogCategory.PINNING, "Pin Operation completed with state %s for collection %s", operationState, collectionId);
                                removeCollectionAndBeginNextPinInStack(collection);
                            }

                            // Silent pins raise no notifications and record no analytics events,
                            // whatever their outcome.
                            if (!collectionToPinForOperation.isSilent) {

                                if (operationState == OperationState.COMPLETED) {
                                    _collectionEvents.trackDownloadCompleteByPinning(collection);
                                    _pinUtils.showDownloadCompletedNotification(collection);
                                } else if (operationState == OperationState.FAILED) {
                                    // The failure type picks the notification; network failures
                                    // record no analytics event, while full-disk and other
                                    // failures share the content-not-found notification but log
                                    // different events.
                                    DownloadFailureType failureType = _exceptionUtils.getDownloadFailureType(operation.getThrowable());
                                    switch (failureType) {
                                        case NETWORK:
                                            _pinUtils.showDownloadFailedNoInternetNotification(collection);
                                            break;
                                        case FULL_DISK:
                                            _pinUtils.showDownloadFailedContentNotFoundNotification(collection);
                                            _collectionEvents.trackDownloadTerminatedByNoStorage(collection);
                                            break;
                                        case OTHER:
                                            _pinUtils.showDownloadFailedContentNotFoundNotification(collection);
                                            _collectionEvents.trackDownloadTerminatedByError(collection);
                                            break;
                                        default:
                                            DpsLog.e(DpsLogCategory.PINNING, "Unhandled failure type " + failureType);
                                            break;
                                    }
                                }
                            }
                        } else {
                            DpsLog.w(DpsLogCategory.PINNING, "Operation completed but was not found in the pending Operations map. %s", collectionId);
                        }

                        // The notification display is refreshed after every removal, including
                        // ones whose operation was not found in the map.
                        PinNotificationService.updateNotificationDisplay();
                    }

                }
            }, new Signal.Handler<Operation<OperationProgress>>() {
                @Override
                public void onDispatch(Operation<OperationProgress> operation) {
                    OperationState operationState = operation.getState();
                    // Only the change to ACTIVE matters here, when the operation starts running
                    // and its notification should appear.
                    switch (operationState) {
                        case ACTIVE:
                            // we started running, now we should show the notification
                            PinNotificationService.updateNotificationDisplay();
                            break;

						default:
							break;
                    }
                }
            }, new Signal.Handler<Operation<OperationProgress>>() {
                @Override
                public void onDispatch(Operation<OperationProgress> operation) {
                    // Every progress report refreshes the progress shown in the notification.
                    PinNotificationService.updateNotificationProgress();
                }
            });

            // The map entry is stored before start so any callback triggered by starting already
            // passes the identity check in the removed handler.
            _pendingPinOperationsMap.put(collection.getEntityId(), pinOperation);
            _operationAddedSignal.dispatch(collection);

            if (shouldStartNewOperation) {
                try {
                    pinOperation.start();
                } catch (Operation.DoubleStartException e) {
                    DpsLog.wtf(DpsLogCategory.PINNING, "Double starting a newly created Operation.");
                }
            }

            return pinOperation;
        } else {
            // we resumed an existing Operation in the stack
            return pendingPinOperation;
        }

    }

    /**
     * Returns null when the old version had no pin state or when the new version cannot be pinned.
     * The new version is pinned silently if the old one was pinned or silently in progress, so
     * refreshing content the user already has raises no notifications.
     */
    public Operation pinUpdatedCollectionIfNecessary(CollectionElement collectionElement, FilteredCollection oldVersion, FilteredCollection newVersion) {

        // A collection has been updated. Check if we need to pin the new version. If the old version
        // was pinned then retrigger pinning of the new version.
        Operation pinOperation = null;

        if (!oldVersion.isPinStateSet(PinState.NONE)) {
            DpsLog.d(DpsLogCategory.PINNING, "Old version of the collection had a pin state set. %s - %s", oldVersion.getEntityId(), oldVersion.getLocalStorageId());
            if (newVersion.isPinnable()) {
                DpsLog.d(DpsLogCategory.PINNING, "New version of the collection is pinnable. Pinning new version. %s - %s", newVersion.getEntityId(), newVersion.getLocalStorageId());
                boolean isSilent = oldVersion.isPinStateSet(PinState.PIN_IN_PROGRESS_SILENT) || oldVersion.isPinStateSet(PinState.PINNED);
                pinOperation = pinCollection(collectionElement, newVersion, isSilent);
            } else {
                DpsLog.d(DpsLogCategory.PINNING, "New version of the collection is NOT pinnable. Unpinning old version. newVersion = %s - %s", newVersion.getEntityId(), newVersion.getLocalStorageId());
                unpinCollection(oldVersion);
            }
        }
        return pinOperation;
    }

    /**
     * The pending pin is cancelled under the lock, but the unpin operation is created and resumed
     * outside it, and it runs whether or not a pin was pending.
     */
    public Operation unpinCollection(FilteredCollection collection) {
        DpsLog.i(DpsLogCategory.PINNING, "Requesting collection become unpinned: %s", collection.getId());

        synchronized (this) {
            // The lookup is by entity ID, so a pending pin of any version of this entity is
            // cancelled.
            if (_pendingPinOperationsMap.containsKey(collection.getEntityId())) {
                _pendingPinOperationsMap.get(collection.getEntityId()).cancel();
                // removeCollectionAndBeginNextPinInStack will handle starting next pin in stack
                removeCollectionAndBeginNextPinInStack(collection);
            }
        }

        Operation op = collection.getOrCreateUnpinOperation();
        op.resume();

        return op;
    }

    /**
     * Stored account info is cleared first and set again only after the background unpinning
     * finishes, so a restart in preflight mode in between clears everything again.
     */
    public void unpinAllCollections() {
        DpsLog.d(DpsLogCategory.PINNING, "Unpinning requested - for clearing all collections");
        _preferenceService.setString("PreflightAccountInfo", null);

        _executor.execute(new Runnable() {
            @Override
            public void run() {
                // get all collections that have any non-NONE state
                List<FilteredCollection> collections = _databaseUtils.getCollectionsWithoutPinState(PinState.NONE, "lastAccessedTime", true);
                for (FilteredCollection collection : collections) {
                    if (!collection.isPinStateSet(PinState.NONE)) {
                        unpinCollection(collection);
                    }
                }
                // Records the signed-in profile's ID so the constructor's preflight check finds an
                // account next time; with no profile the value stays unset.
                if(MainApplication.isPreflight()){
                    AdobeAuthUserProfile profile = AdobeUXAuthManager.getSharedAuthManager().getUserProfile();
                    if(profile != null){
                        _preferenceService.setString("PreflightAccountInfo", profile.getAdobeID());
                    }
                }
            }
        });
    }

    /**
     * The background scan unpins every pin-stated collection that isEntitled reports as not
     * entitled.
     */
    public void unpinNonEntitledCollections(){
        DpsLog.d(DpsLogCategory.PINNING, "Unpinning requested - for clearing collections that are not entitled");
        _executor.execute(new Runnable() {
            @Override
            public void run() {
                List<FilteredCollection> collections = _databaseUtils.getCollectionsWithoutPinState(PinState.NONE, "lastAccessedTime", true);
                for(FilteredCollection collection : collections){
                    if(!collection.isEntitled()){
                        unpinCollection(collection);
                    }
                }
            }
        });
    }

    /**
     * Removes a collection from the pending operations map and from the stack, then resumes or
     * retries the next pin Operation in the stack.
     */
    private synchronized void removeCollectionAndBeginNextPinInStack(FilteredCollection collection) {
        // clear the pin operation from the map
        _pendingPinOperationsMap.remove(collection.getEntityId());
        // remove the collection from the stack
        boolean found = false;
        // Only the exact instance is removed, so an entry holding another version of the same
        // entity stays on the stack.
        for (int i = 0; i <= _pendingCollectionsStack.size() - 1; i++) {
            CollectionToPin entry = _pendingCollectionsStack.get(i);
            if (entry.collection == collection) {
                found = true;
                _pendingCollectionsStack.remove(entry);
                break;
            }
        }
        if (!_pendingCollectionsStack.isEmpty()) {
            // resume or retry the next pending Operation in the stack
            CollectionToPin nextPinElement = _pendingCollectionsStack.peek();
            Operation nextOperation = _pendingPinOperationsMap.get(nextPinElement.collection.getEntityId());

            if (nextOperation != null) {
                // The next entry is pinned only if the removed collection was actually on the
                // stack. Example: stack [A, B] and B completes; B is removed, A is on top, and
                // pinCollection(A) finds A already on top and resumes its paused operation.
                if (found) {
                    DpsLog.d(DpsLogCategory.PINNING, "Resuming or retrying next pin operation in the stack for collection %s", nextPinElement.collection.getId());
                    pinCollection(nextPinElement.collectionElement, nextPinElement.collection, nextPinElement.isSilent); // Starts an Operation in the stack if necessary
                } else {
                    DpsLog.d(DpsLogCategory.PINNING, "Not resuming next pin operation in the stack because the collection to remove was not found - collection %s", nextPinElement.collection.getId());
                }
            } else {
                DpsLog.w(DpsLogCategory.PINNING, "Next operation in the stack did not match an existing Operation - collection %s", nextPinElement.collection.getId());
            }
        } else {
            // stop monitoring the network state while the collection stack is empty
            _networkUtils.stopMonitoringNetworkState(this);
            DpsLog.d(DpsLogCategory.PINNING, "Pin stack is empty. Done downloading pinned collections.");
        }

    }

    public Signal<FilteredCollection> getOperationAddedSignal() {
        return _operationAddedSignal;
    }

    /**
     * Returns null when the map holds an operation for a different version of the same entity.
     */
    public synchronized PinCollectionOperationList getPinOperation(final FilteredCollection collection) {
        PinCollectionOperationList operation = null;
        PinCollectionOperationList mapOperation = _pendingPinOperationsMap.get(collection.getEntityId());
        if (mapOperation != null && mapOperation.getCollection() == collection) {
            // we don't want to return an Operation that is pinning a different version of this entity
            operation = mapOperation;
        }

        return operation;
    }

    /**
     * Returns null when the stack is empty or when the top entry is silent, so silent pins are not
     * reported here.
     */
    public synchronized CollectionToPin getTopPinCollection() {
        CollectionToPin collectionToPin = null;
        if (!_pendingCollectionsStack.isEmpty()) {
            collectionToPin = _pendingCollectionsStack.peek();
            if(collectionToPin.isSilent){
                collectionToPin = null;
            }
        }
        return collectionToPin;
    }

    /**
     * Stack.clone makes a shallow copy, so the returned entries are the live ones, and silent
     * entries are removed from the copy only.
     */
    public synchronized Stack<CollectionToPin> getPendingCollectionsClone() {
        @SuppressWarnings("unchecked") Stack<CollectionToPin> clone = (Stack) _pendingCollectionsStack.clone();
        Iterator<CollectionToPin> i = clone.iterator();
        while (i.hasNext()) {
            CollectionToPin entry = i.next();
            if (entry.isSilent) {
                i.remove();
            }
        }

        return clone;
    }

    /**
     * Only a FAILED top operation is retried; pinCollection then finds the entry, sees the failure
     * and creates a new operation, while a running or paused one is left alone.
     */
    private synchronized void retryPinningIfNecessary() {
        if (!_pendingCollectionsStack.isEmpty()) {
            // resume or retry the next pending Operation in the stack
            CollectionToPin nextPinElement = _pendingCollectionsStack.peek(); // don't remove from stack
            Operation nextOperation = _pendingPinOperationsMap.get(nextPinElement.collection.getEntityId()); // don't remove from map
            if (nextOperation != null && nextOperation.getState() == OperationState.FAILED) {
                // only retry if the Operation state is failed. Otherwise we'll be retrying while the Operation is still running and that's bad!
                pinCollection(nextPinElement.collectionElement, nextPinElement.collection, nextPinElement.isSilent); // Starts an Operation in the stack if necessary
            }
        }
    }

    /**
     * One stack entry: the element and collection to pin, whether the pin is silent, and the
     * operation attached by pinCollection with its handlers.
     */
    static class CollectionToPin {
        public final CollectionElement collectionElement;
        public final FilteredCollection collection;
        final boolean isSilent;
        private PinCollectionOperationList _operation = null;
        private Signal.Handler<Operation<OperationProgress>> _removedHandler = null;
        private Signal.Handler<Operation<OperationProgress>> _stateChangedHandler = null;
        private Signal.Handler<Operation<OperationProgress>> _progressChangedHandler = null;

        CollectionToPin(CollectionElement collectionElement, FilteredCollection collection, boolean isSilent) {
            this.collectionElement = collectionElement;
            this.collection = collection;
            this.isSilent = isSilent;
        }

        /**
         * Adds each handler to the matching signal of the operation; this is called once per new
         * operation, right after the operation is created.
         */
        public synchronized void setOperation(PinCollectionOperationList operation,
                                              Signal.Handler<Operation<OperationProgress>> removedHandler,
                                              Signal.Handler<Operation<OperationProgress>> stateChangedHandler,
                                              Signal.Handler<Operation<OperationProgress>> progressChangedHandler) {

            _operation = operation;

            _removedHandler = removedHandler;
            _operation.getRemovedSignal().add(_removedHandler);

            _stateChangedHandler = stateChangedHandler;
            _operation.getStateChangeSignal().add(_stateChangedHandler);

            _progressChangedHandler = progressChangedHandler;
            _operation.getProgressSignal().add(_progressChangedHandler);
        }

        public synchronized PinCollectionOperationList getOperation() {
            return _operation;
        }
    }

}
