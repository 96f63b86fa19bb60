package com.bosch.dishwasher.app.two.signal;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes the change of one property of an object, from its old value to its new one.
 */
public class PropertyChange<T> {
    private final String _propertyName;
    private final Object _oldValue;
    private final Object _newValue;

    /**
     * @param caller who made the change, or null
     */
    public PropertyChange(T source, String propertyName, Object oldValue, Object newValue, Object caller) {
        _propertyName = propertyName;
        _oldValue = oldValue;
        _newValue = newValue;
    }

    /**
     * A list holding the one change, as the changed signals of the models dispatch lists.
     */
    public static <T> List<PropertyChange<T>> createList(T source, String propertyName, Object oldValue,
            Object newValue) {
        final List<PropertyChange<T>> list = new ArrayList<>();
        list.add(new PropertyChange<>(source, propertyName, oldValue, newValue, null));
        return list;
    }

    public String getPropertyName() {
        return _propertyName;
    }

    public Object getOldValue() {
        return _oldValue;
    }

    public Object getNewValue() {
        return _newValue;
    }

    @Override
    public String toString() {
        return _propertyName + ": " + _oldValue + " -> " + _newValue;
    }
}
