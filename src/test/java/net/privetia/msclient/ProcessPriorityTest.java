/*
 * Checks that ProcessPriority.lowerForLoading and restore leave the process's nice value as it was
 * on a system that is not Windows. It reads the value from /proc/self/stat before and after each
 * call, so it runs only on Linux.
 */
package net.privetia.msclient;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

class ProcessPriorityTest {
    /** The process's nice value, field 19 of /proc/self/stat (the 17th after the command name's ")"). */
    private static String nice() throws Exception {
        final String stat = Files.readString(Path.of("/proc/self/stat"));
        // The command name may contain spaces, so the text is cut 2 characters after the last ")";
        // index 0 is then field 3 and index 16 is field 19.
        return stat.substring(stat.lastIndexOf(')') + 2).split(" ")[16];
    }

    @Test
    void offWindowsLoweringAndRestoringLeaveThePriorityAlone() throws Exception {
        final String before = nice();
        ProcessPriority.lowerForLoading();
        assertEquals(before, nice());
        ProcessPriority.restore();
        assertEquals(before, nice());
    }
}
