package com.garnolor.dqc.commons.logging.appenders;

import java.util.ArrayList;
import java.util.List;

/**
 * Log level.
 *
 */
public enum Level {

    /**
     * OFF
     */
    OFF(Integer.MAX_VALUE),

    /**
     * FATAL
     */
    FATAL(400),

    /**
     * WARNING
     */
    WARNING(300),

    /**
     * INFO
     */
    INFO(200),

    /**
     * DEBUG
     */
    DEBUG(100),

    /**
     * ALL
     */
    ALL(0);

    private int level;

    Level(int level) {
        this.level = level;
    }

    /**
     * Gets the log level's int value.
     *
     * @return the log level's int value
     */
    public int intValue() {
        return level;
    }

    /**
     * Gets all log levels that are greater or equal to input parameter level.
     *
     * @param minLevel specified level
     * @return list of levels greater or equal to specified level parameter
     */
    public static List<Level> getLevelsGreaterThan(Level minLevel) {
        ArrayList<Level> arr = new ArrayList<Level>();

        for (Level level : Level.values()) {
            // OFF is never listed, because its MAX_VALUE would pass every threshold.
            if (level == Level.OFF) {
                continue;
            }
            // Goes by numeric value, not declaration order; e.g. WARNING gives FATAL and WARNING,
            // and ALL gives every level except OFF.
            if (level.level >= minLevel.level) {
                arr.add(level);
            }
        }

        return arr;
    }
}
