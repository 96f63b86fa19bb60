/*
 * Builds each operation with new, handing its constructor the collaborators it takes from the
 * factory's injected fields, then fills the operation's own @Inject fields through the
 * application's object graph and returns it unstarted for the caller to start. Operation lists are
 * also handed the factory itself, so they can build their steps through it. The factory keeps
 * nothing from the operations it builds.
 */
package com.bosch.dishwasher.app.two.operation;

import com.bosch.dishwasher.app.two.articlemodel.parser.ManifestJsonReader;
import com.bosch.dishwasher.app.two.configuration.SettingsService;
import com.bosch.dishwasher.app.two.downloadmanager.DpsDownloadManager;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.Entity;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.Publication;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.operation.download.DynamicContentDownloadAndParseOperationBucket;
import com.bosch.dishwasher.app.two.operation.download.DynamicContentDownloadAndParseOperationList;
import com.bosch.dishwasher.app.two.operation.download.DynamicContentDownloadOperation;
import com.bosch.dishwasher.app.two.operation.download.DynamicContentUpdateAndDownloadOperationList;
import com.bosch.dishwasher.app.two.operation.download.DynamicContentUpdateOperationList;
import com.bosch.dishwasher.app.two.operation.download.ManifestJsonDownloadOperation;
import com.bosch.dishwasher.app.two.operation.download.ManifestJsonParseOperation;
import com.bosch.dishwasher.app.two.operation.download.SharedResourceDownloadOperationList;
import com.bosch.dishwasher.app.two.operation.download.SharedResourceFilesDownloadOperation;
import com.bosch.dishwasher.app.two.operation.download.SharedResourceJsonDownloadOperation;
import com.bosch.dishwasher.app.two.operation.download.SharedResourceJsonParseOperation;
import com.bosch.dishwasher.app.two.operation.download.SharedResourcesDownloadOperationBucket;
import com.bosch.dishwasher.app.two.operation.download.SharedResourcesDownloadOperationList;
import com.bosch.dishwasher.app.two.operation.pinning.PinCollectionArticlesOperation;
import com.bosch.dishwasher.app.two.operation.pinning.PinCollectionBrowsePageOperation;
import com.bosch.dishwasher.app.two.operation.pinning.PinCollectionOperationList;
import com.bosch.dishwasher.app.two.operation.refresh.EntitlementRefreshOperation;
import com.bosch.dishwasher.app.two.operation.refresh.EntityRefreshOperation;
import com.bosch.dishwasher.app.two.operation.update.EntityUpdateCheckOperation;
import com.bosch.dishwasher.app.two.operation.update.PublicationUpdateCheckOperation;
import com.bosch.dishwasher.app.two.operation.update.SharedResourceUpdateCheckOperation;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.utils.DeviceUtils;
import com.bosch.dishwasher.app.two.utils.FileUtils;
import com.bosch.dishwasher.app.two.utils.SharedResourceUtils;
import com.bosch.dishwasher.app.two.utils.concurrent.BackgroundExecutor;
import com.bosch.dishwasher.app.two.utils.concurrent.ThreadUtils;
import com.bosch.dishwasher.app.two.utils.factories.StreamFactory;

import java.io.IOException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import dagger.ObjectGraph;

/**
 * Builds the operations and injects them. The operations are returned unstarted.
 */
@Singleton
public class OperationFactory {

    @Inject
    ObjectGraph _applicationGraph;

    /**
     * Handed to the constructors of the operations that download files.
     */
    @Inject
    DpsDownloadManager _downloadManager;

    /**
     * Passed to every download operation's constructor built here; the factory doesn't use it
     * itself.
     */
    @Inject
    ThreadUtils _threadUtils;

    /**
     * Likewise passed along, to the download operations other than the manifest.json download.
     */
    @Inject
    BackgroundExecutor _backgroundExecutor;

    /**
     * Passed to the download operations; FileListDownloadOperation builds resource URLs with its
     * createDeliveryUrl.
     */
    @Inject
    SettingsService _settingsService;

    /**
     * This and the next two fields go only to the shared resource JSON parse.
     */
    @Inject
    FileUtils _fileUtils;

    @Inject
    StreamFactory _streamFactory;

    @Inject
    ManifestJsonReader _manifestJsonReader;

    /**
     * Goes only to the shared resources download list.
     */
    @Inject
    SharedResourceUtils _sharedResourceUtils;

    /**
     * Goes only to the pin collection articles operation.
     */
    @Inject
    SignalFactory _signalFactory;

    /**
     * Goes only to the browse page pinning operation.
     */
    @Inject
    DeviceUtils _deviceUtils;

    /**
     * Dagger builds the singleton through this constructor and fills the fields afterwards, so
     * they are still null while it runs.
     */
    @Inject
    public OperationFactory() {
    }

    /**
     * Must run before an operation is started: start() with no executor uses the injected
     * _executor, which stays null until this call. Returns the same object so each creator can
     * build and inject in one expression while keeping the caller's type.
     */
    private <O extends Operation<?>> O inject(O operation) {
        _applicationGraph.inject(operation);
        return operation;
    }

    /**
     * The entity type T passes through, so the caller gets a refresh typed to its entity.
     */
    public <T extends Entity<T>> EntityRefreshOperation<T> createEntityRefreshOperation(T entity) {
        return inject(new EntityRefreshOperation<>(entity));
    }

    /**
     * @return the check for a newer version of the referenced entity; for a publication, it brings
     *         the top-level collection up to date too
     */
    @SuppressWarnings("unchecked")
    public Operation<OperationProgress> createEntityUpdateCheckOperation(UnversionedReference reference) {
        // The choice rests on the reference's current entity at the moment the operation is built:
        // a Publication gets the publication check, anything else the generic one; the instanceof
        // test is what backs the unchecked cast.
        return inject(reference.getCurrent() instanceof Publication
                ? new PublicationUpdateCheckOperation((UnversionedReference<Publication>) reference)
                : new EntityUpdateCheckOperation(reference));
    }

    public Operation<OperationProgress> createEntitlementRefreshOperation(ContentElement<?> element) {
        return inject(new EntitlementRefreshOperation(element));
    }

    public Operation createSharedResourceUpdateCheckOperation(UnversionedReference<SharedResource> reference) {
        // Returns a raw Operation, so callers get no progress type from it.
        return inject(new SharedResourceUpdateCheckOperation(reference));
    }

    /**
     * @return the update (when needed) and download of a content item for reading; a prefetch
     *         fetches only what the item's card needs
     */
    public OperationList createDynamicContentUpdateAndDownloadOperationList(Collection collection,
            CollectionElement collectionElement, DynamicContent dynamicContent, boolean isPrefetch) {
        return inject(new DynamicContentUpdateAndDownloadOperationList(collection, collectionElement, dynamicContent,
                isPrefetch));
    }

    public OperationList createDynamicContentUpdateOperationList(DynamicContent dynamicContent, Collection collection) {
        return inject(new DynamicContentUpdateOperationList(dynamicContent, collection));
    }

    public OperationBucket createDynamicContentDownloadAndParseOperationBucket(DynamicContent dynamicContent,
            CollectionElement collectionElement, boolean isPrefetch) {
        // The factory takes the content first and the constructor the collection element first;
        // the arguments are swapped here to match.
        return inject(new DynamicContentDownloadAndParseOperationBucket(collectionElement, dynamicContent, isPrefetch));
    }

    public OperationList createDynamicContentDownloadAndParseOperationList(DynamicContent dynamicContent,
            CollectionElement collectionElement, FileListDownloadOperation.DownloadTaskProgressListener progressListener,
            boolean isPrefetch) {
        // The list receives this factory, through which it can build its steps.
        return inject(new DynamicContentDownloadAndParseOperationList(dynamicContent, collectionElement,
                progressListener, isPrefetch, this));
    }

    /**
     * @return the download of the content's manifest.json
     */
    public Operation<OperationProgress> createManifestXmlDownload(DynamicContent dynamicContent, Collection collection)
            throws IOException {
        // The constructor may throw IOException, which is passed on to the caller; nothing is
        // injected then.
        return inject(new ManifestJsonDownloadOperation(dynamicContent, collection, _downloadManager, _threadUtils,
                _settingsService));
    }

    /**
     * @return the parse of the content's downloaded manifest.json
     */
    public Operation<OperationProgress> createManifestXmlParse(DynamicContent dynamicContent) {
        // Only the content goes to the constructor; the parse takes no collaborators from the
        // factory.
        return inject(new ManifestJsonParseOperation(dynamicContent));
    }

    /**
     * @return the download of the assets that the content's parsed manifest.json lists
     */
    public Operation<OperationProgress> createDynamicContentDownloadAndParse(DynamicContent dynamicContent,
            FileListDownloadOperation.DownloadTaskProgressListener progressListener) throws IOException {
        // The caller's progress listener is passed through, so a bucket or list that supplies one
        // hears of every file's bytes.
        return inject(new DynamicContentDownloadOperation(dynamicContent, progressListener, _downloadManager,
                _threadUtils, _backgroundExecutor, _settingsService));
    }

    public OperationList createDynamicContentSharedResourcesDownloadOperationList(DynamicContent dynamicContent,
            CollectionElement collectionElement, FileListDownloadOperation.DownloadTaskProgressListener progressListener,
            boolean isPrefetch) {
        // Besides the listener, the list gets this factory and the shared resource utilities, the
        // latter handed to no other operation here.
        return inject(new SharedResourcesDownloadOperationList(dynamicContent, collectionElement, progressListener,
                isPrefetch, this, _sharedResourceUtils));
    }

    public OperationBucket createSharedResourcesDownloadOperationBucket(Collection collection,
            DynamicContent dynamicContent, List<SharedResource> sharedResources,
            FileListDownloadOperation.DownloadTaskProgressListener progressListener) {
        // Unlike the lists, the bucket is not handed this factory.
        return inject(new SharedResourcesDownloadOperationBucket(collection, dynamicContent, sharedResources,
                progressListener));
    }

    public OperationList createSharedResourceDownloadOperationList(Collection collection, DynamicContent dynamicContent,
            SharedResource sharedResource, FileListDownloadOperation.DownloadTaskProgressListener progressListener) {
        // Built for one shared resource; it gets this factory like the other lists.
        return inject(new SharedResourceDownloadOperationList(collection, dynamicContent, sharedResource,
                progressListener, this));
    }

    public Operation<OperationProgress> createSharedResourceJsonDownload(Collection collection,
            DynamicContent dynamicContent, SharedResource sharedResource) throws IOException {
        // The JSON download gets the background executor too, unlike the manifest.json download
        // above.
        return inject(new SharedResourceJsonDownloadOperation(collection, dynamicContent, sharedResource,
                _downloadManager, _threadUtils, _backgroundExecutor, _settingsService));
    }

    public Operation<OperationProgress> createSharedResourceJsonParse(SharedResource sharedResource) {
        return inject(new SharedResourceJsonParseOperation(sharedResource, _fileUtils, _streamFactory,
                _manifestJsonReader));
    }

    public Operation<OperationProgress> createSharedResourceFilesDownload(SharedResource sharedResource,
            FileListDownloadOperation.DownloadTaskProgressListener progressListener) throws IOException {
        // Can throw IOException from its constructor, like the other file downloads here.
        return inject(new SharedResourceFilesDownloadOperation(sharedResource, progressListener, _downloadManager,
                _threadUtils, _backgroundExecutor, _settingsService));
    }

    public SignInOperation createSignIn(OperationOwner owner, String username, String password) {
        // The owner and credentials go to the constructor as given; the factory keeps none of
        // them.
        return inject(new SignInOperation(owner, username, password));
    }

    public SignOutOperation createSignOut(OperationOwner owner) {
        return inject(new SignOutOperation(owner));
    }

    public PinCollectionOperationList createPinCollectionOperationList(CollectionElement collectionElement,
            FilteredCollection collection, boolean isSilent) {
        return inject(new PinCollectionOperationList(collectionElement, collection, isSilent));
    }

    /**
     * @return the download of the images on a collection's browse page, for pinning
     */
    public Operation<OperationProgress> createPinCollectionBrowsePageOperation(FilteredCollection collection,
            FileListDownloadOperation.DownloadTaskProgressListener progressListener) throws IOException {
        // This constructor takes the background executor before the thread utilities, the reverse
        // of the other download constructors here; keep that order when editing the call.
        return inject(new PinCollectionBrowsePageOperation(collection, progressListener, _downloadManager,
                _backgroundExecutor, _threadUtils, _settingsService, _deviceUtils));
    }

    /**
     * @return the download of every article of a collection, for pinning
     */
    public Operation<OperationProgress> createPinCollectionArticlesOperation(CollectionElement collectionElement,
            FilteredCollection collection) {
        // Built with the signal factory and no download manager; the factory hands it nothing
        // else.
        return inject(new PinCollectionArticlesOperation(collectionElement, collection, _signalFactory));
    }
}
