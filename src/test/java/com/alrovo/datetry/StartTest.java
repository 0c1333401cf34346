/*
 * Checks that each of the two splash activities opens the goal list and finishes itself, the
 * longer one only after three seconds of real time. Both are built and taken through setup by
 * Robolectric, then polled with awaitNextStarted until a start is recorded.
 */
package com.alrovo.datetry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    // entro shows its layout and, after its 3 s, has opened AllProjects and finished
    @Test
    public void entroOpensTheGoalListAfterThreeSeconds() throws Exception {
        // Wall-clock time, since the splash starts the list from a background thread.
        long start = System.currentTimeMillis();
        entro splash = Robolectric.buildActivity(entro.class).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // A single child under the content frame shows that the splash set its layout.
        assertEquals(1, content.getChildCount());
        // Polls up to 100 times, 50 ms apart, idling the main looper each time, so about five
        // seconds in all.
        Intent next = UiSteps.awaitNextStarted(splash);
        assertTrue(System.currentTimeMillis() - start >= 3000);
        assertEquals(AllProjects.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void entroShortOpensTheGoalList() throws Exception {
        // entroShort is checked only for its target and for finishing, not for any delay.
        Activity shortSplash = Robolectric.buildActivity(entroShort.class).setup().get();
        Intent next = UiSteps.awaitNextStarted(shortSplash);
        assertEquals(AllProjects.class.getName(), next.getComponent().getClassName());
        assertTrue(shortSplash.isFinishing());
    }
}
