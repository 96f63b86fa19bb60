/*
 * The abstract base of collections. It stores the open mode, reading position, sideloaded flag and
 * background and layout hrefs, and holds its CollectionElements in a single Chunk exposed through
 * an IChunkList. The elements are read from the database on the first getChunks call. An update
 * whose descriptor lists elements rebuilds them: it reuses the elements whose entities it already
 * has, keeps restricted ones only when the visibility answer allows them, and queues dropped ones
 * for deletion. persist writes the collection and then each element with its content element, and
 * after that deletes the queued ones.
 */
package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.debug.log.DpsLog;
import com.bosch.dishwasher.app.two.debug.log.DpsLogCategory;
import com.bosch.dishwasher.app.two.entitlement.ContentVisibilityResponse;
import com.bosch.dishwasher.app.two.model.enums.EntityType;
import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.model.joins.UnversionedReference;
import com.bosch.dishwasher.app.two.model.vo.CollectionDescriptor;
import com.bosch.dishwasher.app.two.model.vo.ContentDescriptor;
import com.bosch.dishwasher.app.two.model.vo.EntityDescriptor;
import com.bosch.dishwasher.app.two.signal.PropertyChange;
import com.bosch.dishwasher.app.two.signal.Signal;
import com.bosch.dishwasher.app.two.signal.SignalFactory;
import com.bosch.dishwasher.app.two.signal.collection.ISignalingPagedChunk;
import com.j256.ormlite.field.DatabaseField;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A collection of content elements, shown through its layout. Its elements are
 * {@link CollectionElement}s, in one chunk.
 */
public abstract class Collection extends ContentElement<Collection> {

    /**
     * Where a reader returns to in the collection.
     */
    public enum ReadingPosition {
        /** Where the reader left it. */
        RETAIN,
        /** The start. */
        RESET
    }

    /**
     * What opening the collection shows.
     */
    public enum OpenTo {
        BROWSE_VIEW,
        CONTENT_VIEW
    }

    @DatabaseField(columnName = "openTo")
    protected OpenTo _openTo = OpenTo.BROWSE_VIEW;

    @DatabaseField(columnName = "readingPosition")
    protected ReadingPosition _readingPosition = ReadingPosition.RETAIN;

    @DatabaseField(columnName = "isSideloaded")
    protected boolean _isSideloaded;

    @DatabaseField(columnName = "backgroundHref")
    protected String _backgroundHref;

    /** The href of the layout, which is the layout's id. */
    @DatabaseField(columnName = "layoutHref")
    protected String _layoutHref;

    private final Chunk _chunk = new Chunk();

    /**
     * The singleton list means getChunks always holds exactly one chunk, which is what makes
     * get(0) valid in updateElements and getLeadingChunk.
     */
    private final List<ISignalingPagedChunk> _chunks = Collections.<ISignalingPagedChunk>singletonList(_chunk);

    private final SignalFactory.SignalImpl<PropertyChange<IChunkList>> _chunkMergedSignal = new SignalFactory.SignalImpl<>();

    /**
     * Read and set only under the lock on _chunk.
     */
    private boolean _haveLoadedElements = false;

    /** Elements dropped by an update, deleted with the next persist. */
    private final List<CollectionElement> _removedElements = new ArrayList<>();

    private final IChunkList _chunkList = new IChunkList() {
        @Override
        public List<ISignalingPagedChunk> getChunks() {
            return _chunks;
        }

        /**
         * The elements are one chunk, so no merge is ever dispatched.
         */
        @Override
        public Signal<PropertyChange<IChunkList>> getChunkMergedSignal() {
            return _chunkMergedSignal;
        }
    };

    protected Collection() {
    }

    protected Collection(CollectionDescriptor desc) {
        super(desc);
        apply(desc, null, null);
    }

    private void apply(CollectionDescriptor desc, List<PropertyChange<Collection>> changes, Object caller) {
        // A descriptor without a value resets the field to its default instead of keeping the old
        // value.
        _openTo = change(changes, caller, "openTo", _openTo, desc.openTo == null ? OpenTo.BROWSE_VIEW : desc.openTo);
        _readingPosition = change(changes, caller, "readingPosition", _readingPosition,
                desc.readingPosition == null ? ReadingPosition.RETAIN : desc.readingPosition);
        _isSideloaded = change(changes, caller, "isSideloaded", _isSideloaded, desc.isSideloaded);
        _backgroundHref = change(changes, caller, "backgroundHref", _backgroundHref, desc.getHref("background"));
        _layoutHref = change(changes, caller, "layoutHref", _layoutHref, desc.getHref("layout"));
    }

    /**
     * Applies a descriptor; when it holds the elements, they replace the collection's elements.
     */
    @Override
    protected void applyUpdate(EntityDescriptor desc, List<PropertyChange<Collection>> changes, Object caller) {
        CollectionDescriptor cd = (CollectionDescriptor) desc;
        super.applyUpdate(desc, changes, caller);
        apply(cd, changes, caller);
        // A descriptor that carries no element list leaves the current elements as they are.
        if (cd.elements != null && cd.elements.elements != null) {
            updateElements(cd.elements.elements, cd.restrictedCollectionMap, cd.contentVisibilityResponse, changes,
                    caller);
        }
    }

    /**
     * @param restrictedCollectionMap the hashes of the restricted elements by entity id, or null
     * @param visibility which restricted elements the reader may see, or null: a restricted element
     *        is left out unless it is visible
     */
    private void updateElements(List<ContentDescriptor> descriptors, Map<String, String> restrictedCollectionMap,
            ContentVisibilityResponse visibility, List<PropertyChange<Collection>> changes, Object caller) {
        // Calling getChunks first loads the stored elements, so reuse and the later comparison
        // work against them and not against an empty list. The copy lets the loop remove entries
        // without touching the chunk.
        List<CollectionElement> oldElements = getChunks().getChunks().get(0).getElementsClone();
        List<CollectionElement> newElements = new ArrayList<>();
        for (ContentDescriptor cd : descriptors) {
            Entity entity = _entityFactory.getOrCreateEntity(cd);
            // For a restricted element, the hash is written to its unversioned reference and
            // persisted in the background whether the element is shown or not. It is then skipped
            // when there is no visibility answer or the answer does not include it. For example,
            // with the map {"a": h}, "a" is kept only if the answer lists "a".
            if (restrictedCollectionMap != null && restrictedCollectionMap.containsKey(cd.entityId)) {
                UnversionedReference<Entity> reference = _entityFactory.getOrCreateUnversionedReference(cd.entityId, entity);
                reference.setHash(restrictedCollectionMap.get(cd.entityId));
                reference.backgroundPersist();
                if (visibility == null || !visibility.isVisible(cd.entityId)) {
                    continue;
                }
            }
            CollectionElement element = null;
            for (CollectionElement oldElement : oldElements) {
                // The match is by reference, so an old element is reused only when
                // getOrCreateEntity returns the very instance that element holds.
                if (oldElement.getContentElement() == entity) {
                    element = oldElement;
                    break;
                }
            }
            if (element == null) {
                // The index is the element's position among the kept elements, so skipped
                // restricted elements leave no gaps. For example, if the second of three
                // descriptors is hidden, the third gets index 1.
                element = _entityFactory.createCollectionElement(this, (ContentElement<?>) entity, newElements.size());
            } else {
                // Each reused element is taken out of oldElements, so whatever is left after the
                // loop is what the update dropped. If the same entity is listed twice, the second
                // one gets a new element.
                oldElements.remove(element);
                element.setIndex(newElements.size());
            }
            newElements.add(element);
        }
        // The new list is applied only when an element was dropped or the list differs in contents
        // or order. The same elements in the same order record no change, although their indexes
        // were already set again above.
        if (!oldElements.isEmpty() || !newElements.equals(_chunk.getElementsClone())) {
            // Dropped elements are not deleted yet; persist deletes them after the new elements
            // are written.
            _removedElements.addAll(oldElements);
            // The old and new lists are handed to change() so the update records an "elements"
            // change; setElements below is what actually replaces them.
            change(changes, caller, "elements", _chunk.getElementsClone(), newElements);
            _chunk.setElements(newElements);
        }
    }

    /**
     * Persists the collection with its elements and their content elements.
     */
    @Override
    public void persist() throws SQLException {
        super.persist();
        // Each content element is persisted before the element that joins it to the collection.
        for (CollectionElement element : _chunk.getElementsClone()) {
            element.getContentElement().persist();
            element.persist();
        }
        synchronized (_removedElements) {
            for (CollectionElement element : _removedElements) {
                element.delete();
            }
            _removedElements.clear();
        }
    }

    /**
     * @return the chunks of the elements, loaded from the database on the first call
     */
    public IChunkList getChunks() {
        synchronized (_chunk) {
            // The flag is set before loading, so a load that fails is logged and not retried, and
            // the chunk keeps its empty list.
            if (!_haveLoadedElements) {
                _haveLoadedElements = true;
                try {
                    _chunk.setElements(_entityFactory.getCollectionElements(this));
                } catch (SQLException e) {
                    DpsLog.e(DpsLogCategory.DATABASE, e, "Failed to load the elements of %s", this);
                }
            }
        }
        return _chunkList;
    }

    /**
     * @return the first chunk
     */
    public ISignalingPagedChunk getLeadingChunk() {
        return getChunks().getChunks().get(0);
    }

    /**
     * @return the layout, or null when it isn't stored (yet)
     */
    public Layout getLayout() {
        return _layoutHref == null ? null : (Layout) _entityFactory.getEntity(EntityType.LAYOUT, _layoutHref);
    }

    public OpenTo getOpenTo() {
        return _openTo;
    }

    public ReadingPosition getReadingPosition() {
        return _readingPosition;
    }

    /**
     * @return whether the collection came with the app rather than from the delivery service
     */
    public boolean isSideloaded() {
        return _isSideloaded;
    }

    public String getBackgroundHref() {
        return _backgroundHref;
    }

    /**
     * The collection's elements in order; the viewable ones are those that can be opened.
     */
    private static class Chunk implements ISignalingPagedChunk {

        private final SignalFactory.SignalImpl<ChunkElementsAddedData> _elementsAddedSignal = new SignalFactory.SignalImpl<>();

        private List<CollectionElement> _elements = new ArrayList<>();

        private List<CollectionElement> _viewableElements = new ArrayList<>();

        void setElements(List<CollectionElement> elements) {
            // The viewable list is built outside the lock; then both lists are swapped in
            // together, so readers never see one list new and the other old.
            List<CollectionElement> viewableElements = new ArrayList<>();
            for (CollectionElement element : elements) {
                if (element.isViewable()) {
                    viewableElements.add(element);
                }
            }
            synchronized (this) {
                // The caller's list is copied, so later changes to it do not alter the chunk.
                _elements = new ArrayList<>(elements);
                _viewableElements = viewableElements;
            }
            // The signal is dispatched after the lock is released, and on every setElements call,
            // including loads and replacements that only remove elements.
            _elementsAddedSignal.dispatch(new ChunkElementsAddedData(this));
        }

        @Override
        public synchronized List<CollectionElement> getElementsClone() {
            return new ArrayList<>(_elements);
        }

        @Override
        public synchronized List<CollectionElement> getViewableElements() {
            // The list is returned without a copy. setElements replaces this list and never
            // changes it in place, so a list handed out earlier keeps its old contents.
            return _viewableElements;
        }

        @Override
        public synchronized CollectionElement getViewableElement(int index) {
            return _viewableElements.get(index);
        }

        @Override
        public synchronized int currentViewableSize() {
            return _viewableElements.size();
        }

        @Override
        public Signal<ChunkElementsAddedData> getElementsAddedSignal() {
            return _elementsAddedSignal;
        }
    }
}
