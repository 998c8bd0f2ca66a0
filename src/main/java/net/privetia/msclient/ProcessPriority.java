package net.privetia.msclient;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.sun.jna.Platform;
import com.sun.jna.Pointer;

// On Windows, lowers the whole process priority while it loads and
// restores normal priority once the window is shown. Set
// msclient.priority=false to opt out.
public final class ProcessPriority {
    /**
     * Windows priority class values passed to SetPriorityClass.
     */
    private static final int NORMAL_PRIORITY_CLASS = 0x20;
    private static final int BELOW_NORMAL_PRIORITY_CLASS = 0x4000;

    private static volatile boolean lowered;

    private ProcessPriority() {}

    private static Kernel32Lite kernel32() {
        return Native.load("kernel32", Kernel32Lite.class);
    }

    public static void lowerForLoading() {
        // Only the exact value "false" opts out. A missing or any other value keeps lowering on.
        if (!Platform.isWindows() || "false".equals(System.getProperty("msclient.priority"))) return;
        try {
            Kernel32Lite k = kernel32();
            if (k.SetPriorityClass(k.GetCurrentProcess(), BELOW_NORMAL_PRIORITY_CLASS)) {
                // Set only when the call succeeds, so restore does nothing otherwise.
                lowered = true;
            }
        } catch (Throwable ignored) {
        }
    }

    // Only acts when the priority was lowered; later calls do nothing.
    public static void restore() {
        if (!lowered) return;
        // Cleared before the call, so a failing restore is not retried.
        lowered = false;
        try {
            Kernel32Lite k = kernel32();
            k.SetPriorityClass(k.GetCurrentProcess(), NORMAL_PRIORITY_CLASS);
        } catch (Throwable ignored) {
        }
    }

    private interface Kernel32Lite extends Library {
        Pointer GetCurrentProcess();

        boolean SetPriorityClass(Pointer process, int priorityClass);
    }
}
