/*
 * Reads and writes the debug switch value kept in the app cache under _epbs_debug_switcher_,
 * turning it into a DebugSwitcher; readers go through a global cache node that is loaded from the
 * app cache.
 */
package kd.epm.epbs.common.log;

import kd.epm.epbs.common.cache.helper.AppCacheServiceHelper;
import kd.epm.epbs.common.cache.helper.GlobalCacheServiceHelper;
import kd.epm.epbs.common.util.D;
import kd.sdk.annotation.SdkDeprecated;

public class DebugServiceHelper {


    /**
     * 返回是否是调试模式
     * 规则:根据 _epbs_debug_switcher_  值决定
     */
    @SdkDeprecated
    public static boolean isDebugModel(){
        // Reads bit 1 of the switch value.
        DebugSwitcher debugSwitcher = getDebugSwitcherFromCache();
        return debugSwitcher.isDebug_Log();
    }

	public static DebugSwitcher getDebugSwitcherFromCache() {
		// getDebugSwitcher is passed as the loader for the global node.
		return GlobalCacheServiceHelper.getOrLoadNode("_epbs_debug_switcher_", () -> getDebugSwitcher());
	}
    
    
    public static DebugSwitcher getDebugSwitcher() {
        Object value = AppCacheServiceHelper.get("_epbs_debug_switcher_");
        return DebugSwitcher.parse2Self(D.i(value));
    }

    public static void saveDebugSwitcher(int value) {
        // Bit 1 of value turns on the debug log, bit 2 the monitor log.
        AppCacheServiceHelper.put("_epbs_debug_switcher_", Integer.valueOf(value));
    }

    public static boolean isDebugMonitorLog() {
        // Reads bit 2; AbstractWatchLogger uses it to send debug text at error level.
        DebugSwitcher debugSwitcher = DebugServiceHelper.getDebugSwitcherFromCache();
        return debugSwitcher.isDebug_MonitorLog();
    }
}
