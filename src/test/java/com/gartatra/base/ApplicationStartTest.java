/*
 * Checks under Robolectric that the application built from the manifest is a MainApplication and
 * that MainApplicationLike.getContext returns that very instance.
 */
package com.gartatra.base;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApplicationStartTest {

    @Test
    public void manifestApplicationStartsAndIsTheAppContext() {
        Application application = RuntimeEnvironment.getApplication();

        assertTrue(application instanceof MainApplication);
        assertSame(application, MainApplicationLike.getContext());
    }
}
