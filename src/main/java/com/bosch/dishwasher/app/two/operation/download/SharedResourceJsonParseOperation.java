/*
 * Parses the manifest.json that SharedResourceJsonDownloadOperation saves under a shared
 * resource's root and stores the resulting descriptor on the resource. doWork returns at once when
 * a descriptor is already present, so repeated runs do not reread the file. Otherwise it opens the
 * file through the injected factories, reads it with ManifestJsonReader and hands the result to
 * the resource together with this operation's key.
 */
package com.bosch.dishwasher.app.two.operation.download;

import com.bosch.dishwasher.app.two.articlemodel.parser.ManifestJsonReader;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.SharedResource;
import com.bosch.dishwasher.app.two.model.vo.ManifestJsonDescriptor;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.utils.FileUtils;
import com.bosch.dishwasher.app.two.utils.factories.StreamFactory;

import java.io.File;
import java.io.InputStream;

public class SharedResourceJsonParseOperation extends Operation<OperationProgress>
{
    private final SharedResource _sharedResource;
    private final FileUtils _fileUtils;
    private final StreamFactory _streamFactory;
    private final ManifestJsonReader _manifestJsonReader;

    public SharedResourceJsonParseOperation(
        final SharedResource sharedResource,
        final FileUtils fileUtils,
        final StreamFactory streamFactory,
        final ManifestJsonReader manifestJsonReader)
    {
        super(true);

        _isCancelable = false;
        _isPausable = false;
        _sharedResource = sharedResource;
        _fileUtils = fileUtils;
        _streamFactory = streamFactory;
        _manifestJsonReader = manifestJsonReader;
    }

    @Override
    public void doWork() throws Throwable
    {
        //Skip parsing if the manifest json has already been set.
        if (_sharedResource.getManifestJson() != null)
        {
            // An existing descriptor is never replaced here, even if a newer file has since been
            // downloaded.
            return;
        }

        final String basePath = _sharedResource.getRoot().getAbsolutePath();

        DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Beginning manifest json parse for shared resource %s at path %s", _sharedResource.getId(), basePath);

        // For a root of /data/res/r1 this opens /data/res/r1/manifest.json.
        final File manifestJsonFile = _fileUtils.createFile(basePath + File.separatorChar + "manifest.json");
        final InputStream manifestJsonStream = _streamFactory.createFileInputStream(manifestJsonFile);
        final ManifestJsonDescriptor manifestJsonDescriptor = _manifestJsonReader.readManifestJson(manifestJsonStream);

        // Passes this operation along with its key when setting the descriptor.
        _sharedResource.setManifestJson(_key, this, manifestJsonDescriptor);

        DpsLog.d(DpsLogCategory.SHARED_RESOURCE, "Completed manifest json parse for shared resource %s at path %s", _sharedResource.getId(), basePath);
    }

    @Override
    public String getThreadDescription()
    {
        // Threads running this operation are described by the resource id.
        return _sharedResource.getId();
    }
}
