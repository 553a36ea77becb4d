package dev.callazo.malisisswitchesreborn.util;

import net.neoforged.fml.ModList;
import net.neoforged.fml.ModLoadingContext;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * MSR logging handler. Info and debug messages carry a prefix with the mod
 * version and build tag, e.g. [MSR v0.0.1 @P261126_release_112].
 */
public class LogHandler {
    /**
     * Fixed on first class load from whichever namespace is active at that moment, and the logger
     * is named after it.
     */
    private static final String MOD_ID = ModLoadingContext.get().getActiveNamespace();
    private static final String MOD_NAME = "MSR";
    private static final Logger LOGGER = LogManager.getLogger(MOD_ID);

    private static final String BUILD_TAG      = "P261126_release_112";

    /**
     * Reads MSR_VERSION, which is declared further down. This works because every static field is
     * set before any public method can call this.
     */
    private static String prefix() {
        return "[" + MOD_NAME + " v" + MSR_VERSION + " @" + BUILD_TAG + "]";
    }

    // Mod version from the mod list, or "?" if the mod container is not found.
    private static final String MSR_VERSION = ModList.get()
        .getModContainerById("malisisswitchesreborn")
        .map(c -> c.getModInfo().getVersion().toString())
        .orElse("?");

    private static final String MSR_FILE_APPENDER = "MSR_FILE";

    public static void initModFileLogging() {

    }

    /**
     * Runtime gate for `dbg` calls. All categories are currently disabled.
     */
    private static boolean enabled(DebugCat cat) {
        // This is an exhaustive switch over the enum, so a new DebugCat without a case here won't
        // compile.
        return switch (cat) {
            case GENERAL -> false;
            case LINK -> false;
        };
    }

    /**
     * Categorized debug selector.
     */
    public enum DebugCat {
        /**
         * Uncategorized diagnostics. Default destination of {@link LogHandler#debug}.
         */
        GENERAL,

        LINK
    }

    /**
     * Debug-level output also needs the logger configured for debug, or it is dropped.
     */
    private static void log(boolean forceInfo, String msg) {
        if (!forceInfo) {
            LOGGER.debug(msg);
        } else {
            LOGGER.info(msg);
        }
    }

    public static void info(String str) {
        LOGGER.info(prefix() + " " + str);
    }

    /**
     * Logs to the GENERAL debug category.
     *
     * @see #dbg(DebugCat, String)
     */
    public static void debug(String str) {
        dbg(DebugCat.GENERAL, str);
    }

    /**
     * Categorized debug log. Returns immediately if the target category is
     * disabled (via {@link #enabled(DebugCat)}); otherwise the message is
     * logged at debug level with the MSR prefix and category name.
     */
    public static void dbg(DebugCat cat, String msg) {
        if (!enabled(cat)) return;
        boolean forceInfo = false;
        // There is no space before the category. For example, a failed version lookup gives "[MSR
        // v? @P261126_release_112][LINK] msg".
        log(forceInfo, prefix() + "[" + cat.name() + "] " + msg);
    }

    /**
     * Warnings and errors go out without the prefix.
     */
    public static void warn(String str) {
        LOGGER.warn(str);
    }

    public static void error(String str) {
        LOGGER.error(str);
    }

    public static void error(String str, Throwable t) {
        LOGGER.error(str, t);
    }
}
