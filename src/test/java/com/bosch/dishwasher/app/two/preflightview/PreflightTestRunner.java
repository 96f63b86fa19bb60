package com.bosch.dishwasher.app.two.preflightview;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * Runs a test on the preflight build: its resources (is_preflight true) and its manifest (the
 * preflight login as launcher), which build/resources.sh makes beside the app's.
 */
public class PreflightTestRunner extends RobolectricTestRunner {
    public PreflightTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        final Properties properties = new Properties();
        try (InputStream in = PreflightTestRunner.class.getResourceAsStream("/preflight_test_config.properties")) {
            properties.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return properties;
    }
}
