/*
 * Checks under Robolectric that AppContext.getContext answers MainApplication's application
 * context until an AppContext has its base context attached, and that base from then on. Attaching
 * also stores the instance in Beta.tinkerApplicationLike and writes a MultiDex log entry.
 */
package com.melreno.apackage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.tencent.bugly.beta.Beta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The hot-fix application keeps its base context, else MainApplication's. */
@RunWith(RobolectricTestRunner.class)
public class AppContextTest {

    @Test
    public void contextFallsBackUntilBaseIsAttached() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Nothing is attached yet, so the fallback is expected.
        assertSame(app.getApplicationContext(), AppContext.getContext());

        Context base = app.getBaseContext();
        AppContext appContext = new AppContext(app, 0, false, 0L, 0L, null);
        appContext.onBaseContextAttached(base);
        assertSame(base, AppContext.getContext());
        assertSame(appContext, Beta.tinkerApplicationLike);
        assertFalse(ShadowLog.getLogsForTag("MultiDex").isEmpty());
    }
}
