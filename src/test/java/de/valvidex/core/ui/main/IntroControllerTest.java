/*
 * Checks how the intro list on the ident screen is filled and left. open() starts an ident, waits
 * for a new IDnowActivity and its IntroController, and waits for the list's first layout.
 * advanceTasks() walks the main looper's pending messages through the private fields mMessages and
 * next, and keeps those whose callback is an IntroAdvanceTask. The first test checks that items
 * appear one per tick and that the first step opens afterwards. The second test checks that a list
 * dragged to its end on a small screen scrolls back to the top.
 */
package de.valvidex.core.ui.main;

import static org.junit.Assert.*;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.core.ui.IDnowActivity;
import de.zenmevio.app.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class IntroControllerTest {
    private AppHarness app;

    @Before
    public void start() throws Exception {
        app = new AppHarness();
    }

    @After
    public void stop() throws Exception {
        app.shutdown();
    }

    private IntroController open(String token) throws Exception {
        // The previous top screen is kept so that a second ident in the same harness is not
        // mistaken for the earlier screen.
        Object old = app.top();
        app.call(AppHarness.IDNOW, "startIndent", Map.of("token", token));
        app.waitFor("new ident screen", () -> app.top() instanceof IDnowActivity && app.top() != old, 10000);
        IntroController intro = app.waitForFragment(IntroController.class, 5000);
        // A height above zero means the list has been laid out, so its children and position can
        // be read.
        app.waitFor("first layout", () -> intro.introView.getHeight() > 0, 5000);
        return intro;
    }

    private static List<Message> advanceTasks() {
        List<Message> tasks = new ArrayList<>();
        // The queue is a linked list of pending messages, ordered by due time.
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
             m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() instanceof IntroAdvanceTask) {
                tasks.add(m);
            }
        }
        return tasks;
    }

    @Test
    public void itemsShowInDisplayOrderOnePerTickThenTheFirstStepOpens() throws Exception {
        RecyclerView list = open("ocr").introView;
        long lastDue = 0;
        // Starts from the item count at first layout. Each pass waits through one tick and expects
        // one more item, until there are 3.
        for (int n = list.getAdapter().getItemCount(); n <= 3; n++) {
            List<Message> tasks = advanceTasks();
            // Only one tick is ever pending: the next one is posted only after the previous one
            // has run.
            assertEquals(1, tasks.size());
            long due = tasks.get(0).getWhen();
            assertTrue(due - SystemClock.uptimeMillis() <= IntroAdvanceTask.TICK);
            // Successive ticks fall 1000 to 1049 ms apart. The first tick is only checked against
            // TICK from now.
            assertTrue(lastDue == 0 || due - lastDue >= 1000 && due - lastDue < 1050);
            while (SystemClock.uptimeMillis() < due) {
                assertEquals(n, list.getAdapter().getItemCount());
                // The intro is what the screen shows until one tick after its last item.
                assertNull(app.fragment(DocumentCaptureFragment.class));
                // Advancing in 10 ms steps up to the due time shows that the item count does not
                // change early.
                app.advance(10);
            }
            lastDue = due;
        }
        assertEquals(3, list.getAdapter().getItemCount());
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each row's text begins with its title line.
            titles.add(((TextView) list.getChildAt(i)).getText().toString().split("\n")[0]);
        }
        assertEquals(List.of("Good light", "Selfie", "Your document"), titles);
        assertTrue(advanceTasks().isEmpty());
        app.waitFor("front instruction", () -> app.fragment(DocumentCaptureFragment.class) != null
                && app.fragment(DocumentCaptureFragment.class).fragmentType == 10, 5000);

        // Without items no tick is ever posted, and the first step opens at once in the intro's place.
        app.call(AppHarness.IDNOW, "startIndent", Map.of("token", "finish-button"));
        app.waitForFragment(FinishFragment.class, 10000);
        assertTrue(advanceTasks().isEmpty());
        assertNull(app.fragment(IntroController.class));
    }

    @Test
    @Config(qualifiers = "w320dp-h160dp")
    public void listDraggedToItsEndScrollsBackToTop() throws Exception {
        RecyclerView list = open("ocr").introView;
        // 3.1 s is enough for all three items to appear.
        app.advance(3100);
        assertTrue(list.canScrollVertically(1));
        View window = app.top().getWindow().getDecorView();
        int[] at = new int[2];
        list.getLocationInWindow(at);
        float x = at[0] + list.getWidth() / 2f;
        long t = SystemClock.uptimeMillis();
        // The drag presses 2 px above the list's bottom, moves 200 px up every 20 ms for 20 steps,
        // and releases 4000 px above the start, which carries the list to its end.
        window.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, at[1] + list.getHeight() - 2, 0));
        for (int i = 1; i <= 20; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, at[1] + list.getHeight() - 2 - i * 200, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(t, t + 420, MotionEvent.ACTION_UP, x, at[1] + list.getHeight() - 4002, 0));
        assertFalse(list.canScrollVertically(1));
        app.advance(800);
        // Within 800 ms of reaching the end, the list is back at scroll offset 0.
        assertEquals(0, list.computeVerticalScrollOffset());
    }
}
