/*
 * Sends all addon pack messages through one SLF4J logger named palladium/addonpacks, so they can
 * be filtered under that name. Messages use SLF4J's {} placeholders. The overload taking a
 * Throwable appends it as the last argument, which SLF4J prints as the exception with its stack
 * trace.
 */
package net.threetag.palladium.addonpack.log;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Log for everything that happens while addon packs are loaded, so pack authors find their errors in one place.
 */
public class AddonPackLog {

    private static final Logger LOGGER = LoggerFactory.getLogger("palladium/addonpacks");

    /**
     * The message is logged as given, with no placeholders filled.
     */
    public static void info(String message) {
        LOGGER.info(message);
    }

    public static void warning(String message, Object... arguments) {
        LOGGER.warn(message, arguments);
    }

    public static void error(String message, Object... arguments) {
        LOGGER.error(message, arguments);
    }

    public static void error(Throwable throwable, String message, Object... arguments) {
        LOGGER.error(message, append(arguments, throwable));
    }

    /**
     * For example, the arguments ("a", "b") become ("a", "b", throwable), and the input array is
     * left as it was.
     */
    private static Object[] append(Object[] arguments, Throwable throwable) {
        Object[] result = java.util.Arrays.copyOf(arguments, arguments.length + 1);
        result[arguments.length] = throwable;
        return result;
    }
}
