/*
 * Pins a collection by queuing a download for every article in its chunks through a collection
 * download manager, then blocks until each of those downloads is done. doWork holds the downloads
 * behind a blocker while it collects the operations into a pending map. It then sizes a latch to
 * that map and attaches a removal handler, and only after that does it lift the blocker and wait.
 * The handler counts the latch down once per finished operation, updates progress on completions
 * and marks this operation FAILED when a download fails. Cancel, pause and resume are also applied
 * to the download manager.
 */
package com.bosch.dishwasher.app.two.operation.pinning;

import com.bosch.dishwasher.app.two.collectionview.controller.CollectionScrollPositionManager;
import com.bosch.dishwasher.app.two.collectionview.pinning.PinUtils;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.Article;
import com.bosch.dishwasher.app.two.model.ContentElement;
import com.bosch.dishwasher.app.two.model.FilteredCollection;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.operation.Operation;
import com.bosch.dishwasher.app.two.operation.OperationProgress;
import com.bosch.dishwasher.app.two.operation.OperationState;
import com.bosch.dishwasher.app.two.operation.download.CollectionDownloadManager;
import com.bosch.dishwasher.app.two.operation.exceptions.DistributionException;
import com.bosch.dishwasher.app.two.operation.purge.PurgeManager;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.signal.collection.ISignalingPagedChunk;
import com.bosch.dishwasher.app.two.utils.ExceptionUtils;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;

/**
 * Operation to pin a single Collection which may include queued operations to download and purge some Articles.
 */
public class PinCollectionArticlesOperation extends Operation<OperationProgress> {

	private final FilteredCollection _collection;
	private final String _collectionId;

	/**
	 * Built with a scroll position manager in PINNING mode; it queues and owns the article
	 * downloads for this pin.
	 */
	private final CollectionDownloadManager _downloadManager;
	
	/**
	 * Holds queued download operations that have not yet been counted down, each with its article.
	 * Removing an entry is what limits the countdown to one per operation.
	 */
	private final Map<Operation,Article> _pendingDownloadOperations = new ConcurrentHashMap<Operation,Article>();
	/**
	 * Assigned in doWork before any handler is attached and read by the handler, hence volatile.
	 */
	private volatile CountDownLatch _latch = null;
	private PinOperationProgress _pinProgress = null;
	/**
	 * Lets purgeAndDestroy run at most once for recoverable failures. It is also the lock that
	 * orders the FAILED state change.
	 */
	private AtomicBoolean _aborted = new AtomicBoolean(false);
	
	@Inject
	PurgeManager _purgeManager;
	
	@Inject
	ExceptionUtils _exceptionUtils;

	@Inject
	PinUtils _pinUtils;
	
	public PinCollectionArticlesOperation(CollectionElement collectionElement,
			FilteredCollection collection, SignalFactory signalFactory) {
		super(false);
		_isCancelable = true;
		_isPausable = true;
		_collection = collection;
		_collectionId = _collection.getId();

		CollectionScrollPositionManager scrollPositionManager = new CollectionScrollPositionManager(collectionElement,
			collection, CollectionScrollPositionManager.ScrollPositionManagerMode.PINNING, signalFactory, false);
		_downloadManager = new CollectionDownloadManager(collectionElement, false, scrollPositionManager, signalFactory);
	}

	@Override
	protected void doWork() throws Throwable {

		// Find all Articles in the Collection and queue up their download operations
		List<ISignalingPagedChunk> chunks = _collection.getChunks().getChunks();
		// Blocks the chunks' downloads before any are requested, so none can finish and be removed
		// before the handler below is attached.
		_downloadManager.addDownloadBlocker(chunks, false);
		for(ISignalingPagedChunk chunk : chunks) {
			List<CollectionElement> collectionElements = chunk.getElementsClone();
			// Counts only viewable elements, starting at -1. For elements [viewable, non-viewable
			// article, viewable article], the two articles get indices 0 and 1.
			int viewableIndex = -1;
			for(CollectionElement ce : collectionElements) {
				checkForInterruption();

				if(ce.isViewable()) {
					viewableIndex++;
				}
				
				ContentElement element = ce.getContentElement();
				if(element instanceof Article) {
					Article article = (Article)element;

					_purgeManager.registerPurgeBlocker(article, _collection, true);
					
					Operation op = _downloadManager.requestArticleDownload(_collection, ce, article, viewableIndex, true);
					_pendingDownloadOperations.put(op, article);
					
				}	
			}
		}
		
		checkForInterruption();
		
		// Initialize thread state and array of Operations
		_latch = new CountDownLatch(_pendingDownloadOperations.size());
		
		// Max progress equals the pending count, the same value the latch starts at.
		_pinProgress=new PinOperationProgress(_pendingDownloadOperations.size());
		updateProgress(_pinProgress);
		//Add handlers to the Operations to be fired when they are removed, signaling completion
		for(Operation op :  _pendingDownloadOperations.keySet()) {
			op.getRemovedSignal().add(_downloadOperationRemovedHandler);
			// Also called directly, because an operation may already be done before its handler
			// was added. A later dispatch for an operation that was already counted finds no map
			// entry and returns.
			_downloadOperationRemovedHandler.onDispatch(op);
		}
		
		//Allow pinning download operations to run
		_downloadManager.removeDownloadBlocker(chunks);

		// Wait for the download operations to complete the pending list
		_latch.await();

	}
	
	private final Signal.Handler<Operation<OperationProgress>> _downloadOperationRemovedHandler =
			new Signal.Handler<Operation<OperationProgress>>() {
        @Override
        public void onDispatch(final Operation<OperationProgress> operation) {
        	// Null once an earlier call for this operation has counted it down.
        	final Article article = _pendingDownloadOperations.get(operation);
        	if(article == null)
        		return;
        	OperationState opState = operation.getState();
        	switch(opState) {
	            case FAILED:
	            	// An IOException is converted first so that a recoverable
	            	// DistributionException can be recognised below.
	            	Throwable t = operation.getThrowable();
	            	if(t instanceof IOException)
	            		t = _exceptionUtils.convertIOException((IOException)t);
	            	// Synchronizing here keeps two failing downloads from both setting this
	            	// operation to FAILED.
	            	synchronized(_aborted) {
		            	if(t instanceof DistributionException && _pinUtils.isRecoverableException((DistributionException)t))
		            	{
		            		// getAndSet lets only the first recoverable failure tear down the
		            		// download manager.
		            		if(! _aborted.getAndSet(true))
		            			_downloadManager.purgeAndDestroy();
		            	}
		            	if(getState()!=OperationState.FAILED)
		            		setState(OperationState.FAILED, t);
	            	}
	            // FAILED falls through to here, so every state, failure included, gets logged.
	            case ACTIVE:
	            case CANCELLED:
	            case COMPLETED:
	            case PAUSED:
		            DpsLog.v(DpsLogCategory.PINNING, "Status of pin Operation changed to %s for Article %s", opState, article.getId());
		            break;
            }
            // remove() returning non-null makes the countdown happen once per operation, even when
            // the operation is dispatched twice.
            if(operation.isDone() && _pendingDownloadOperations.remove(operation) != null) {
            	_latch.countDown();
            	if(operation.getState()==OperationState.COMPLETED) {
            		// Progress is max minus the remaining count, so it also includes failed or
            		// cancelled downloads that were already counted. With 5 pending and 3 done,
            		// progress is 5 - 2 = 3.
            		_pinProgress.setCurrentProgress(_pinProgress.getMaxProgress()-_latch.getCount());
            		updateProgress(_pinProgress);
            	}
            }
        }
	};
	
	@Override
	public boolean cancel() {
		boolean didCancel = super.cancel();
		if(didCancel) {
			// The queued downloads are torn down only if the base cancel succeeded.
			_downloadManager.purgeAndDestroy();
		}
		
		return didCancel;
	}
	
	@Override
	public boolean pause() {
		boolean didPause = super.pause();
		if(didPause) {
			// Blocks further downloads under this operation as the key, so resume removes exactly
			// this blocker.
			_downloadManager.addDownloadBlocker(this, false);
		}
		
		return didPause;
	}
	
	@Override
	public boolean resume() {
		boolean didResume = super.resume();
		if(didResume) {
			_downloadManager.removeDownloadBlocker(this);
		}
		
		return didResume;
	}
	
	@Override
	public String getThreadDescription() {
		return _collectionId;
	}
}
