/*
 * Builds two ad sessions on Robolectric WebViews, registers them in SessionManager's shared list,
 * and runs start and event tasks whose id set names only s1 plus an id with no session. Each
 * task's output is read as the last JavaScript evaluated in each WebView: s1's must hold the call,
 * and s2's must stay null. The listener keeps the last state stored, which the event task compares
 * against to decide whether to publish.
 */
package com.iab.omid.library.huawei.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.iab.omid.library.huawei.adsession.AdSession;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;

import com.iab.omid.library.huawei.adsession.SessionManager;
import com.iab.omid.library.huawei.utils.SessionUtils;

/** Ad-session state tasks publish to the sessions whose ids they list. */
@RunWith(RobolectricTestRunner.class)
public class SessionTasksTest {
    private final WebView first = new WebView(RuntimeEnvironment.getApplication());
    private final WebView second = new WebView(RuntimeEnvironment.getApplication());
    private final AdSession firstSession = new AdSession("s1", first);
    private final AdSession secondSession = new AdSession("s2", second);
    /**
     * "gone" has no session, so the tasks must skip ids they cannot find without failing.
     */
    private final HashSet<String> firstOnly = new HashSet<>(Arrays.asList("s1", "gone"));

    /**
     * A minimal listener that keeps the state in a field, so the tests can read what a task
     * stored.
     */
    private final TaskListener listener = new TaskListener() {
        JSONObject state;

        @Override
        public JSONObject getState() {
            return state;
        }

        @Override
        public void setState(JSONObject state) {
            this.state = state;
        }
    };

    @Before
    public void addSessions() {
        SessionManager.getInstance().getSessions().add(firstSession);
        SessionManager.getInstance().getSessions().add(secondSession);
    }

    @After
    public void removeSessions() {
        // SessionManager is a single shared instance, so without this the sessions would carry
        // into the next test.
        SessionManager.getInstance().getSessions().clear();
    }

    /**
     * get blocks until the task's background part has finished; idling the main looper then runs
     * what the task posted there, before the assertions read the WebViews.
     */
    private static void run(BaseSessionTask task) throws Exception {
        task.execute();
        task.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String published() {
        String js = shadowOf(first).getLastEvaluatedJavascript();
        // Every check also confirms that s2, which is absent from the id set, got no script.
        assertNull("other session untouched", shadowOf(second).getLastEvaluatedJavascript());
        return js;
    }

    @Test
    public void startPublishesEveryTimeToMatchingSessions() throws Exception {
        JSONObject state = new JSONObject("{\"views\":[1,2]}");
        // The listener already holds this very state, yet the start task still publishes, so it
        // does no comparison; 7 is expected as deltaTime in the second argument.
        listener.setState(state);
        run(new SessionStartTask(listener, firstOnly, state, 7));
        String js = published();
        assertTrue(js, js.startsWith("omidBridge.publishSessionStart({\"views\":[1,2]},{"));
        assertTrue(js, js.contains("\"deltaTime\":7"));
    }

    @Test
    public void eventPublishesOnlyChangedStateAndStoresIt() throws Exception {
        JSONObject state = new JSONObject("{\"a\":1,\"b\":{\"c\":[true,\"x\"]}}");
        run(new SessionEventTask(listener, firstOnly, state, 1));
        String sent = published();
        assertTrue(sent, sent.startsWith("omidBridge.publishSessionState(" + state + ","));
        assertSame(state, listener.getState());

        // The same content with the keys reordered and 1 written as 1.0 counts as unchanged: no
        // new script is sent, and the stored object stays the first one.
        run(new SessionEventTask(listener, firstOnly,
                new JSONObject("{\"b\":{\"c\":[true,\"x\"]},\"a\":1.0}"), 2));
        assertEquals("nothing new sent", sent, published());
        assertSame(state, listener.getState());

        // Swapping the array's elements is a change, so array order matters while key order does
        // not.
        JSONObject changed = new JSONObject("{\"a\":1,\"b\":{\"c\":[\"x\",true]}}");
        run(new SessionEventTask(listener, firstOnly, changed, 3));
        assertTrue(published().startsWith("omidBridge.publishSessionState(" + changed + ","));
        assertSame(changed, listener.getState());
    }

    @Test
    public void statesDifferByKeysAndValueTypes() throws Exception {
        // A key with a null value still counts: renaming it, changing 1 to the string "1", or
        // dropping the key each makes the states differ.
        JSONObject state = new JSONObject("{\"a\":1,\"n\":null}");
        assertFalse(SessionUtils.areEqual(state, new JSONObject("{\"a\":1,\"m\":null}")));
        assertFalse(SessionUtils.areEqual(state, new JSONObject("{\"a\":\"1\",\"n\":null}")));
        assertFalse(SessionUtils.areEqual(state, new JSONObject("{\"a\":1}")));
    }
}
