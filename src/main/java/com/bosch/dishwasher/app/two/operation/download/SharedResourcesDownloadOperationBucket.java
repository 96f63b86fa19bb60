/*
 * Groups the downloads of a list of shared resources into one OperationBucket, whose thread
 * description is the dynamic content id. getItems turns each resource into an item that is needed
 * only while the resource is not installed. When submitted, an item asks the injected
 * OperationFactory for that resource's download operation list and starts it at once. The
 * collection and dynamic content given at construction are passed to every created operation.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.DynamicContent;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.operation.FileListDownloadOperation;
import com.bosch.dishwasher.app.two.operation.FileListDownloadProgress;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationBucket;
import com.bosch.dishwasher.app.two.operation.OperationFactory;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class SharedResourcesDownloadOperationBucket extends OperationBucket
{
    /**
     * Set by the injection adapter after construction; submitOperation dereferences it.
     */
    @Inject
    OperationFactory _operationFactory;

    private final Collection _collection;
    private final DynamicContent _dynamicContent;
    private final List<SharedResource> _sharedResources;
    private final FileListDownloadOperation.DownloadTaskProgressListener _progressListener;

    public SharedResourcesDownloadOperationBucket(final Collection collection,
        final DynamicContent dynamicContent,
        final List<SharedResource> sharedResources,
        final FileListDownloadOperation.DownloadTaskProgressListener progressListener)
    {
        _collection = collection;
        _dynamicContent = dynamicContent;
        _sharedResources = sharedResources;
        _progressListener = progressListener;
    }

    @Override
    protected OperationBucketItem[] getItems()
    {
        final List<OperationBucketItem> itemList = new ArrayList<>();

        for(final SharedResource sharedResource : _sharedResources)
        {
            itemList.add(new OperationBucketItem()
            {
                public boolean needsToPerformOperation()
                {
                    // Checked per resource, so installed resources are skipped without building an
                    // operation.
                    return !sharedResource.isInstalled();
                }

                public Operation submitOperation(final FileListDownloadOperation.DownloadTaskProgressListener progresslistener) throws Exception
                {
                    // The listener stored at construction is the one that reaches the factory.
                    final Operation op = _operationFactory.createSharedResourceDownloadOperationList(_collection, _dynamicContent, sharedResource, _progressListener);
                    // The operation is started before it is returned to the caller.
                    op.start();

                    return op;
                }
            });
        }

        // Copies the items in resource order; an empty resource list yields a zero-length array.
        final OperationBucketItem[] items = new OperationBucketItem[itemList.size()];
        for(int i = 0; i < items.length; i++)
        {
            items[i] = itemList.get(i);
        }

        return items;
    }

    @Override
    protected FileListDownloadProgress getInitialDownloadProgress()
    {
        return null;
    }


    @Override
    protected void onOperationSuccess()
    {
    }


    @Override
    protected void onOperationFailure()
    {

    }


    @Override
    public String getThreadDescription()
    {
        return _dynamicContent.getId();
    }
}
