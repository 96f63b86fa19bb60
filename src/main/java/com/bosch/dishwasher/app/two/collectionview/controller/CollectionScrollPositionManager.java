package com.bosch.dishwasher.app.two.collectionview.controller;

import com.bosch.dishwasher.app.two.collectionview.controller.NavigationController.ScrollDescriptor;
import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.model.ChunkElementsAddedData;
import com.bosch.dishwasher.app.two.model.Collection;
import com.bosch.dishwasher.app.two.model.CollectionScrollPosition;
import com.bosch.dishwasher.app.two.model.IChunkList;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.signal.collection.ISignalingPagedChunk;

import java.util.ArrayList;
import java.util.List;

/**
 * This class manages the lifecycle of a scroll position.
 */
public class CollectionScrollPositionManager
{
	/**
	 * Dispatched with the old and new position each time the managed position is replaced.
	 * Listeners receive this manager as the source.
	 */
	private final SignalFactory.SignalImpl<PropertyChange<CollectionScrollPositionManager>> _scrollChangedSignal;

	/**
	 * Current scroll position
	 */
	private CollectionScrollPosition _scrollPosition = null;

	/**
	 * Responsible for holding the structure that can determine the user's
	 * scrollable content range and their current position.
	 */
	private final CollectionElement _collectionElement;

	/**
	 * The specific use case of this manager.
	 */
	private final ScrollPositionManagerMode _managerMode;
	
	/**
	 * Synchronized handler for reacting to a chunk being merged
	 */
	private final Signal.Handler<PropertyChange<IChunkList>> _chunkMergedHandler = new Signal.Handler<PropertyChange<IChunkList>>()
		{
			/**
			 * Moves the elements added listener from the previous chunk to the new one
			 */
			@Override public void onDispatch( PropertyChange<IChunkList> change )
			{
				ISignalingPagedChunk oldChunk = (ISignalingPagedChunk)change.getOldValue();
				ISignalingPagedChunk newChunk = (ISignalingPagedChunk)change.getNewValue();
				synchronized ( CollectionScrollPositionManager.this )
				{
					// Only the chunk that the current position points at carries
					// _elementsAddedHandler. The handler therefore moves only when that chunk is
					// the one being merged away, and the position is rebuilt onto the new chunk.
					CollectionScrollPosition oldPosition = _scrollPosition;
					
					// if the scroll position chunk is the old one, swap out the listener for the changes.
					if ( oldPosition.getChunk() == oldChunk )
					{
						oldPosition.getChunk().getElementsAddedSignal().remove(_elementsAddedHandler);
						newChunk.getElementsAddedSignal().add( _elementsAddedHandler );
						_scrollPosition = getUpdatedScrollPositionWithFocusEntityName( oldPosition, newChunk, new ArrayList<CollectionElement>(newChunk.getViewableElements()) );
					}
				}
			}
		};
		
	/**
	 * Synchronized handler for reacting to elements added to a chunk
	 */
	private final Signal.Handler<ChunkElementsAddedData> _elementsAddedHandler = new Signal.Handler<ChunkElementsAddedData>()
		{
			/**
			 * Updates the scroll position for the chunk's new viewable elements
			 */
			@Override public void onDispatch( ChunkElementsAddedData data )
			{
				CollectionScrollPosition oldPosition;
				synchronized( CollectionScrollPositionManager.this )
				{
					oldPosition = _scrollPosition;
					// Rebuilds the position against a copy of the chunk's viewable elements. The
					// focus name and the left and right spread around the focus are kept.
					_scrollPosition = getUpdatedScrollPositionWithFocusEntityName( oldPosition, data.chunk, new ArrayList<CollectionElement>(data.chunk.getViewableElements()) );
				}

				DpsLog.d( DpsLogCategory.VIEW_CONTROLLER, "Elements added to the chunk. Updating scroll position from %s <<< TO >>> %s.", oldPosition, _scrollPosition );
				_scrollChangedSignal.dispatch( new PropertyChange<CollectionScrollPositionManager>( CollectionScrollPositionManager.this, "scrollPosition", oldPosition, _scrollPosition, new ScrollDescriptor(CollectionScrollPositionManager.this, false) ) );
			}
		};

	/**
	 * Constructor
	 *
	 * @param collectionElement
	 * @param collection
	 * @param managerMode the distinct use case that this will be used in.
	 */
	public CollectionScrollPositionManager(final CollectionElement collectionElement,
										   final Collection collection,
										   final ScrollPositionManagerMode managerMode,
										   final SignalFactory signalFactory,
										   final boolean isDirectOpenTo )
	{
		_collectionElement = collectionElement;
		_managerMode = managerMode;
		_scrollChangedSignal = signalFactory.createSignal();
		
		final IChunkList chunks = collection.getChunks();
		// Registered before the position is built, so a later merge of the focused chunk moves the
		// elements-added handler. It is removed again in onDestroy.
		chunks.getChunkMergedSignal().add( _chunkMergedHandler );
		CollectionElement focusElement = null;
		ISignalingPagedChunk chunk = null;
		ArrayList<CollectionElement> viewableElements = null;
		String focusedEntityName = null;
		
		// Only a stored CollectionScrollPosition supplies a focus name. A null or any other stored
		// type starts the search with no name.
		final CollectionScrollPosition scrollPosition = _collectionElement.getScrollPosition() instanceof CollectionScrollPosition ? _collectionElement.getScrollPosition() : null;
		if (scrollPosition != null)
		{
			focusedEntityName = scrollPosition.getFocusEntityName();
		}

		// if the collection was reset, then clear the scroll positions
		if (_managerMode == ScrollPositionManagerMode.COLLECTION_FRAGMENT && (Collection.ReadingPosition.RESET.equals(collection.getReadingPosition()) || _collectionElement.getCollection() == null))
		{
			// Clears the stored position of every element in every chunk, not only this element's.
			for (ISignalingPagedChunk iter : chunks.getChunks())
			{
				for (CollectionElement ce : iter.getElementsClone())
				{
					ce.setScrollPosition( null, new ScrollDescriptor(this, false), false );
				}
			}
			
			// if scroll reset we are opening to the leading chunk, this becomes top most if CONTENT view
			if (!collectionElement.isTopLevelCollection()
				&& collection != null
				&& collection.getOpenTo() == Collection.OpenTo.CONTENT_VIEW
				&& ! isDirectOpenTo )
			{
				// Without a name the search below is skipped, so the position falls back to the
				// first element of the leading chunk.
				focusedEntityName = null;
			}
		}

		// if there isn't a scroll position, try and set one using the focusEntityName stored in the CollectionElement
		int viewablePosition = 0;

		// The first match wins, in chunk list order. viewablePosition is the index inside that
		// chunk's viewable list, not across the whole collection.
		if (focusedEntityName != null)
		{

			// find the chunk and viewable position for the focusContentElementId
			for (ISignalingPagedChunk iter : chunks.getChunks())
			{
				ArrayList<CollectionElement> validContentElems = new ArrayList<CollectionElement>(iter.getViewableElements());

				boolean exit = false;
				for (int i = 0; i < validContentElems.size(); i++)
				{
					CollectionElement elementIter = validContentElems.get(i);

					if (focusedEntityName.equals(elementIter.getContentElement().getName()))
					{

						focusElement = elementIter;
						viewablePosition = i;
						chunk = iter;
						viewableElements = validContentElems;
						exit = true;
						break;
					}
				}

				if (exit)
				{
					break;
				}
			}
		}

		// if the focus element was not found, focus the element at the start
		if (focusElement == null)
		{
			DpsLog.d( DpsLogCategory.VIEW_CONTROLLER, "Setting scroll position to beginning for content name %s and collection %s", focusedEntityName, collection.getId() );
			
			// If the leading chunk has no viewable elements, focusedEntityName keeps its earlier
			// value, which may be null or a name that was not found.
			chunk = collection.getLeadingChunk();
			viewableElements = new ArrayList<CollectionElement>(chunk.getViewableElements());
			viewablePosition = 0;
			
			if (chunk.currentViewableSize() > 0)
			{
				focusedEntityName = chunk.getViewableElement(0).getContentElement().getName();
			}
		}

		// signal to let use know this collection's viewable size changed
		chunk.getElementsAddedSignal().add( _elementsAddedHandler );
		
		// Left, right and focus start equal, so the window is one element. A match at index 3
		// gives (3, 3, 3).
		_scrollPosition = new CollectionScrollPosition( viewablePosition, viewablePosition, viewablePosition, focusedEntityName, chunk, viewableElements);
		
		// The chunk may have gained viewable elements after the copy was taken. Rebuilding against
		// the larger list keeps the indices aligned with the chunk.
		if( chunk.getViewableElements().size() > viewableElements.size() )
		{
		    // Whenever a new set of viewable elements is added, we need to update the scroll positions.
			_scrollPosition = getUpdatedScrollPositionWithFocusEntityName( _scrollPosition, chunk, new ArrayList<CollectionElement>(chunk.getViewableElements()) );
		}
		// In pinning mode the position only mirrors the element's changes and every setter throws.
		// In the other mode this manager writes its position to the element and persists it.
		if (_managerMode == ScrollPositionManagerMode.PINNING)
		{
			_collectionElement.getChangedSignal().add(_scrollPositionChangeHandler);
		}
		else
		{
			_collectionElement.setScrollPosition(_scrollPosition, new ScrollDescriptor(this, false), false);
			_collectionElement.backgroundPersist();
		}
	}
	
	/**
    * 
    * @param newPosition CollectionScrollPosition to set
    * @param descriptor ScrollDescriptor of this scroll change
    * @param forceSignalDispatch dispatch the change signal even if the index window did not change
    * @param forceSetToNewScrollPosition 
    */
	public void setScrollPosition( CollectionScrollPosition newPosition, ScrollDescriptor descriptor, boolean forceSignalDispatch, boolean forceSetToNewScrollPosition )
	{
		if (_managerMode == ScrollPositionManagerMode.PINNING)
		{
			throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
		}

		final CollectionScrollPosition oldPosition;
		boolean indexChangeOnly = false;
		synchronized ( this )
		{
			oldPosition = _scrollPosition;

			// Lists are compared by reference. A position built on any other list is re-anchored
			// by focus name onto the current chunk, unless forced.
			if (!forceSetToNewScrollPosition && oldPosition.getViewableElements() != newPosition.getViewableElements())
			{
				DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Attempted to set a scroll position using an old set of viewable elements.");
				newPosition = getUpdatedScrollPositionWithFocusEntityName( newPosition, oldPosition.getChunk(), oldPosition.getViewableElements() );
			}

			if (!oldPosition.equals( newPosition ) || forceSetToNewScrollPosition)
			{
				// A new position whose index window matches the old one is stored, but nothing is
				// dispatched unless a force flag is set.
				if (!oldPosition.equalsIntervalIndexWindow( newPosition ))
				{
					indexChangeOnly = true;
				}

				_scrollPosition = newPosition;
			}
		}

		// The element update and the signal run outside the lock.
		if ( indexChangeOnly || forceSignalDispatch || forceSetToNewScrollPosition)
		{
			_collectionElement.setScrollPosition(newPosition, null, forceSignalDispatch);
			_scrollChangedSignal.dispatch( new PropertyChange<CollectionScrollPositionManager>( this, "scrollPosition", oldPosition, _scrollPosition, descriptor ) );
		}
	}
	
	/**
	 * Gets the current scroll position.
	 * @return
	 */
	public synchronized CollectionScrollPosition getScrollPosition()
	{
		return _scrollPosition;
	}

	/**
	 * Sets the scroll position to point at elementName
	 * @param elementName
	 */
	void setScrollPosition( String elementName, ScrollDescriptor descriptor)
	{
		if (_managerMode == ScrollPositionManagerMode.PINNING)
		{
			throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
		}

		final CollectionScrollPosition oldPosition;
		final CollectionScrollPosition newPosition;
		synchronized ( this )
		{
			 oldPosition = _scrollPosition;

			// if the element is found at a new viewable position, update the focus element
			final int elementPosition = oldPosition.getViewablePosition( elementName );

			// The lookup uses the current position's viewable list. An unknown name leaves the
			// position unchanged and dispatches nothing.
			if (elementPosition == -1) {
				DpsLog.w(DpsLogCategory.VIEW_CONTROLLER, "Failed to scroll to element. Element not found %s", elementName );
				return;
			}

			// The previous left and right spread is dropped, and the window collapses onto the
			// found element.
			_scrollPosition = new CollectionScrollPosition(elementPosition, elementPosition, elementPosition,
														   elementName, oldPosition.getChunk(), oldPosition.getViewableElements());
			newPosition = _scrollPosition;
		}

		if (oldPosition != newPosition)
		{
			_collectionElement.setScrollPosition(newPosition, null, false);
			_scrollChangedSignal.dispatch(new PropertyChange<CollectionScrollPositionManager>( this, "scrollPosition", oldPosition, newPosition, descriptor ) );
		}
	}

	/**
	 * Updates the scroll position to focus on the given element.
	 * @param element
	 * @param forceSignalDispatch
	 */
	public void setScrollPosition( CollectionElement element, ScrollDescriptor descriptor, boolean forceSignalDispatch )
	{
		if (_managerMode == ScrollPositionManagerMode.PINNING)
		{
			throw new IllegalStateException("Setting the scroll position is unsupported when in pinning mode.");
		}

		final String elementName = element.getContentElement().getName();

		// A nameless element is placed by getIndex(), and the position carries no focus name. Any
		// later rebuild therefore resets it to (0, 0, 0).
		if ( elementName == null )
		{
			// without a name, focus the element by its index
			final int elementIndex = element.getIndex();
			final CollectionScrollPosition position;
			synchronized ( this )
			{
				final CollectionScrollPosition oldPosition = _scrollPosition;
				position = new CollectionScrollPosition(elementIndex, elementIndex, elementIndex,
														null, oldPosition.getChunk(), oldPosition.getViewableElements());
				
			}
			setScrollPosition( position, descriptor, forceSignalDispatch, false );
		}
		else
		{
			// update the viewable position of the element
			setScrollPosition( elementName, descriptor );
		}
	}

	/**
	 * Gets the scroll position changed signal.
	 * @return
	 */
	public Signal<PropertyChange<CollectionScrollPositionManager>> getPositionChangedSignal()
	{
		return _scrollChangedSignal;
	}

	/**
	 * Handler that takes over scroll position changes of the collection element in pinning mode.
	 */
	private final Signal.Handler<List<PropertyChange<CollectionElement>>> _scrollPositionChangeHandler = new Signal.Handler<List<PropertyChange<CollectionElement>>>()
	{
		@Override
		public void onDispatch(List<PropertyChange<CollectionElement>> changes)
		{
			// Only "scrollPosition" changes are mirrored. Their new value must be a
			// CollectionScrollPosition.
			for (PropertyChange<CollectionElement> change : changes)
			{
				if ("scrollPosition".equals(change.getPropertyName()))
				{
					final CollectionScrollPosition newPosition = (CollectionScrollPosition) change.getNewValue();
					// A position without viewable elements stops processing of the remaining
					// changes in this batch, not just this one.
					if (newPosition.getViewableElements() == null)
					{
						break;
					}

					final CollectionScrollPosition oldPosition;
					synchronized (CollectionScrollPositionManager.this)
					{
						oldPosition = _scrollPosition;
						_scrollPosition = newPosition;
					}

					_scrollChangedSignal.dispatch(new PropertyChange<CollectionScrollPositionManager>(
							CollectionScrollPositionManager.this, "scrollPosition", oldPosition,
							newPosition, new ScrollDescriptor(CollectionScrollPositionManager.this, false) ) );
				}
			}
		}
	};

	/**
	 * Removes the listeners so this can be collected by the garbage collector.
	 */
	public synchronized void onDestroy()
	{
		((Collection)_collectionElement.getContentElement()).getChunks().getChunkMergedSignal().remove(_chunkMergedHandler);
		// The handler sits on whichever chunk the current position refers to. The merge handler
		// keeps it there.
		_scrollPosition.getChunk().getElementsAddedSignal().remove(_elementsAddedHandler);
		_collectionElement.getChangedSignal().remove(_scrollPositionChangeHandler);
	}

	/**
	 * Gets a scroll position with a scroll position that represents the current content element without modifying the
	 * current scroll position.
	 * @param previousPosition
	 * @param newChunk
	 * @param newViewableElements
	 * @return
	 */
	protected CollectionScrollPosition getUpdatedScrollPositionWithFocusEntityName(
			final CollectionScrollPosition previousPosition, final ISignalingPagedChunk newChunk,
			final List<CollectionElement> newViewableElements)
	{
		CollectionScrollPosition position;
		final String contentElementName = previousPosition.getFocusEntityName();
		// With no focus name there is nothing to search for, so the result is an empty window at 0
		// on the new chunk.
		if ( contentElementName == null )
		{
			DpsLog.w( DpsLogCategory.VIEW_CONTROLLER, "Previous scroll position did not contain a content element id. Resetting scroll position." );
			
			// reset the scroll position properties so it's empty, but points to the correct (new) interval
			position = new CollectionScrollPosition(0, 0, 0, null, newChunk, newViewableElements );
		}
		else
		{
			int	focusIndex = getViewablePosition( contentElementName, newViewableElements );
			
			// A name that is not found also drops the focus name. Later rebuilds of this position
			// keep resetting to 0.
			if ( focusIndex < 0 || focusIndex >= newViewableElements.size() )
			{
				DpsLog.w( DpsLogCategory.VIEW_CONTROLLER, "Viewable position is outside the bounds of the chunk. Resetting scroll position." );
				focusIndex = 0;
				position = new CollectionScrollPosition(0, 0, focusIndex, null, newChunk, newViewableElements );				
			}
			else
			{
				// get the current bias (0-based to the left of the focus index)
				int leftBias	= previousPosition.getFocusIndex() - previousPosition.getLeftIndex();
				int	rightBias	= previousPosition.getRightIndex() - previousPosition.getFocusIndex();

				// set the next scroll position's focus, left and right indices
				position = new CollectionScrollPosition( focusIndex - leftBias, focusIndex + rightBias, focusIndex, previousPosition.getFocusEntityName(), newChunk, newViewableElements );
			}
		}
		
		return position;
	}
	
	/**
	 * Gets the viewable position of a content element.
	 * @param elementName The content element name.
	 * @return The index of the position or -1 if the position wasn't found. 
	 */
	protected int getViewablePosition( String elementName, List<CollectionElement> viewableElements )
	{
		// Returns the first match, or -1 when elementName is null or absent. Elements with a null
		// name never match.
		int pos = 0;
		for ( final CollectionElement element : viewableElements )
		{
			if ( elementName != null && elementName.equals( element.getContentElement().getName() ) )
			{
				return pos;
			}

			pos++;
		}

		return -1;
	}
	
	/**
	 * Defines the distinct usage of a {@link CollectionScrollPositionManager} instance.
	 */
	public enum ScrollPositionManagerMode
	{
		/**
		 * Writes its position to the collection element and persists it.
		 */
		COLLECTION_FRAGMENT,
		/**
		 * Mirrors the collection element's scroll position. Setting it through this manager throws
		 * IllegalStateException.
		 */
		PINNING
	}
}
