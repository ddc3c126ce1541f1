package de.valvidex.core.ui.main;

import static org.junit.Assert.*;

import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import de.valvidex.core.ui.IDnowActivity;
import de.zenmevio.app.AppHarness;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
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
        Object old = app.top();
        app.call(AppHarness.IDNOW, "startIndent", Map.of("token", token));
        app.waitFor("new ident screen", () -> app.top() instanceof IDnowActivity && app.top() != old, 10000);
        IntroController intro = app.waitForFragment(IntroController.class, 5000);
        app.waitFor("first layout", () -> intro.introView.getHeight() > 0, 5000);
        return intro;
    }

    private static List<Message> advanceTasks() {
        List<Message> tasks = new ArrayList<>();
        for (Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages"); m != null;
             m = ReflectionHelpers.getField(m, "next")) {
            if (m.getCallback() instanceof IntroAdvanceTask) {
                tasks.add(m);
            }
        }
        return tasks;
    }

    @Test
    public void itemsShowInDisplayOrderOnePerTickAndNoneWithoutItems() throws Exception {
        RecyclerView list = open("ocr").introView;
        long lastDue = 0;
        for (int n = list.getAdapter().getItemCount(); n < 3; n++) {
            List<Message> tasks = advanceTasks();
            assertEquals(1, tasks.size());
            long due = tasks.get(0).getWhen();
            assertTrue(due - SystemClock.uptimeMillis() <= IntroAdvanceTask.TICK);
            assertTrue(lastDue == 0 || due - lastDue >= 1000 && due - lastDue < 1050);
            while (SystemClock.uptimeMillis() < due) {
                assertEquals(n, list.getAdapter().getItemCount());
                app.advance(10);
            }
            assertEquals(n + 1, list.getAdapter().getItemCount());
            lastDue = due;
        }
        app.advance(100);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i)).getText().toString().split("\n")[0]);
        }
        assertEquals(List.of("Good light", "Selfie", "Your document"), titles);
        assertTrue(advanceTasks().isEmpty());

        list = open("finish-button").introView;
        assertTrue(advanceTasks().isEmpty());
        app.advance(2000);
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void listAtItsEndScrollsBackToTop() throws Exception {
        RecyclerView list = open("ocr").introView;
        app.advance(3500);
        list.getLayoutParams().height = list.getChildAt(0).getHeight() * 2;
        list.requestLayout();
        app.advance(100);
        list.smoothScrollBy(0, 10);
        app.advance(1000);
        assertEquals(10, list.computeVerticalScrollOffset());
        list.smoothScrollBy(0, 10000);
        app.advance(3000);
        assertEquals(0, list.computeVerticalScrollOffset());
    }
}
