package com.pingan.aiinterview.processor;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The prompts outlive the process in the disk cache; a code's first non-empty prompt wins. */
@RunWith(RobolectricTestRunner.class)
public class ReminderStoreTest {

    @Test
    public void promptsComeBackFromDiskAndSkipEmptyOnes() {
        ReminderStore.getInstance().setReminders("[{\"code\":\"KCJH_0006\",\"reminder\":\"\"},"
                + "{\"code\":\"KCJH_0006\",\"reminder\":\"请不要移动\"}]");
        // A new process: nothing in memory.
        ReflectionHelpers.setStaticField(ReminderStore.class, "reminders", null);
        ReflectionHelpers.setField(ReminderStore.getInstance(), "remindObject", null);

        assertEquals("请不要移动", ReminderStore.getInstance().getRemindString("KCJH_0006", "default"));
        assertEquals("default", ReminderStore.getInstance().getRemindString("KCJH_0007", "default"));
    }
}
