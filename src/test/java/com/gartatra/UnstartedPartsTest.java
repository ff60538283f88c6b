package com.gartatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.gartatra.ui.EventRepeat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Screens and services that nothing in the app starts, opened by an explicit intent. */
@RunWith(RobolectricTestRunner.class)
public class UnstartedPartsTest {

    @Test
    public void eventRepeatReturnsTheChoiceAndDoneKeepsTheCurrentOne() {
        Intent in = new Intent().putExtra("strRepeat", "2");
        EventRepeat done = Robolectric.buildActivity(EventRepeat.class, in).setup().get();
        done.findViewById(R.id.repeatDone).performClick();
        assertTrue(done.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(done).getResultCode());
        assertEquals("2", shadowOf(done).getResultIntent().getStringExtra("strRepeat"));

        EventRepeat row = Robolectric.buildActivity(EventRepeat.class, in).setup().get();
        row.findViewById(R.id.linear_everyMonth).performClick();
        assertTrue(row.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(row).getResultCode());
        assertEquals("3", shadowOf(row).getResultIntent().getStringExtra("strRepeat"));
    }
}
