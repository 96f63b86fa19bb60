/*
 * Builds the Dagger adapter for TestModule from the injects and staticInjections of its own
 * @Module annotation, instead of from generated lists.
 */
package com.bosch.dishwasher.app.two;

import dagger.Module;
import dagger.internal.ModuleAdapter;

/**
 * The adapter of TestModule, read from its annotation as ApplicationModule's is.
 */
public final class TestModule$$ModuleAdapter extends ModuleAdapter<TestModule> {
    private static final Module MODULE = TestModule.class.getAnnotation(Module.class);

    public TestModule$$ModuleAdapter() {
        super(TestModule.class, keys(MODULE.injects()), MODULE.staticInjections(), false, new Class<?>[0], false, true);
    }

    private static String[] keys(Class<?>[] classes) {
        final String[] keys = new String[classes.length];
        for (int i = 0; i < classes.length; i++) {
            // Turns each class into a members key, e.g. AuthenticationModel becomes
            // "members/com.bosch.dishwasher.app.two.auth.AuthenticationModel".
            keys[i] = "members/" + classes[i].getName();
        }
        return keys;
    }
}
