/*
 * Holds an integer switch value and the two flags decoded from it by parse2Self, the only way to
 * build one.
 */
package kd.epm.epbs.common.log;

public final class DebugSwitcher {

    private int value = 0;

    private boolean isDebug_Log = false;

    private boolean isDebug_MonitorLog = false;

    private DebugSwitcher(int value) {
        this.value = value;
    }

    public static DebugSwitcher parse2Self(int value) {
        DebugSwitcher debugSwitcher = new DebugSwitcher(value);
        debugSwitcher.isDebug_Log = (value & 1) != 0;
        // Bit 1 is the debug log and bit 2 the monitor log, e.g. value 3 sets both.
        debugSwitcher.isDebug_MonitorLog = (value & 2) != 0;
        return debugSwitcher;
    }

    public boolean isDebug_Log() {
        return isDebug_Log;
    }

    public boolean isDebug_MonitorLog() {
        return isDebug_MonitorLog;
    }

    /**
     * Tests any mask against the raw value, e.g. bizType 4 is true for value 6 and false for 3.
     */
    public boolean isDebug_BIZ(int bizType) {
        return (value & bizType) != 0;
    }
}
