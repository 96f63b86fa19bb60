package com.bosch.dishwasher.app.two.model;

import com.bosch.dishwasher.app.two.model.joins.CollectionElement;
import com.bosch.dishwasher.app.two.signal.collection.ISignalingPagedChunk;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

/**
 * Where a reader is in a collection: the focused element and the window of elements around it, as
 * indices into a chunk's viewable elements. Only the indices and the focused element's name are
 * stored; a stored position has no chunk and no elements.
 */
public class CollectionScrollPosition implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int _leftIndex;

    private final int _rightIndex;

    private final int _focusIndex;

    private final String _focusEntityName;

    private final transient ISignalingPagedChunk _chunk;

    private final transient List<CollectionElement> _viewableElements;

    public CollectionScrollPosition(int leftIndex, int rightIndex, int focusIndex, String focusEntityName,
            ISignalingPagedChunk chunk, List<CollectionElement> viewableElements) {
        _leftIndex = leftIndex;
        _rightIndex = rightIndex;
        _focusIndex = focusIndex;
        _focusEntityName = focusEntityName;
        _chunk = chunk;
        _viewableElements = viewableElements;
    }

    public int getLeftIndex() {
        return _leftIndex;
    }

    public int getRightIndex() {
        return _rightIndex;
    }

    public int getFocusIndex() {
        return _focusIndex;
    }

    /**
     * @return the name of the focused element's content, or null
     */
    public String getFocusEntityName() {
        return _focusEntityName;
    }

    public ISignalingPagedChunk getChunk() {
        return _chunk;
    }

    public List<CollectionElement> getViewableElements() {
        return _viewableElements;
    }

    /**
     * @return the focused element, or null when the position has none
     */
    public CollectionElement getFocusElement() {
        return _viewableElements == null || _focusIndex < 0 || _focusIndex >= _viewableElements.size() ? null
                : _viewableElements.get(_focusIndex);
    }

    /**
     * @return the index of the viewable element whose content has the name, or -1
     */
    public int getViewablePosition(String entityName) {
        for (int i = 0; _viewableElements != null && i < _viewableElements.size(); i++) {
            if (Objects.equals(_viewableElements.get(i).getContentElement().getName(), entityName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return whether the other position has the same indices
     */
    public boolean equalsIntervalIndexWindow(CollectionScrollPosition other) {
        return other != null && _leftIndex == other._leftIndex && _rightIndex == other._rightIndex
                && _focusIndex == other._focusIndex;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CollectionScrollPosition)) {
            return false;
        }
        CollectionScrollPosition other = (CollectionScrollPosition) o;
        return equalsIntervalIndexWindow(other) && Objects.equals(_focusEntityName, other._focusEntityName)
                && _chunk == other._chunk && _viewableElements == other._viewableElements;
    }

    @Override
    public int hashCode() {
        return Objects.hash(_leftIndex, _rightIndex, _focusIndex, _focusEntityName);
    }

    @Override
    public String toString() {
        return "[CollectionScrollPosition " + _leftIndex + "<" + _focusIndex + ">" + _rightIndex + " "
                + _focusEntityName + "]";
    }
}
