package com.bosch.dishwasher.app.two.utils;

/**
 * The token that an operation hands to a model object with each change it makes (see
 * Operation._key). It tells which operation made a change; two keys are equal only if they are the
 * same object.
 */
public class ModificationKey {
}
