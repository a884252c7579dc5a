/*
 * Checks that ExceptionCatcher, once set up for the service process, still hands a crash to the
 * default uncaught-exception handler that was set before it. The test installs a recording
 * handler, sets up the catcher, sends it one crash by hand, and expects the recorder to get
 * exactly that exception.
 */
package com.priveria.yy.sdk.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExceptionCatcherTest {

    /**
     * Read when the test instance is created, before the test swaps in its recorder, so tearDown
     * can restore the real handler for later tests.
     */
    private final Thread.UncaughtExceptionHandler mBefore = Thread.getDefaultUncaughtExceptionHandler();

    @After
    public void tearDown() {
        Thread.setDefaultUncaughtExceptionHandler(mBefore);
    }

    @Test
    public void aCrashNotSavedStillReachesThePreviousHandler() {
        final List<Throwable> passedOn = new ArrayList<Throwable>();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                passedOn.add(ex);
            }
        });
        // Must run after the recorder is installed, so the recorder is the earlier handler the
        // catcher finds.
        ExceptionCatcher.initForServiceProcess(RuntimeEnvironment.getApplication(), false);

        RuntimeException crash = new RuntimeException("crash");
        // Calling the handler directly, instead of throwing, keeps the test thread alive and makes
        // the call synchronous.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);

        // Exactly one call, with the very same object and not a wrapper.
        assertEquals(1, passedOn.size());
        assertSame(crash, passedOn.get(0));
    }
}
