/*
 * Helpers for IMRStatistic: the serializer comes from QuantilesColumnStatistic, and adaptation is
 * a checked cast in either direction.
 */
package com.garnolor.dqc.tasks.analysis.statistics.colstats;

import com.garnolor.dqc.commons.serialize.ISerializer;

public class MRStatisticUtil {
    public static ISerializer<IMRStatistic> createSerializer() {
        return QuantilesColumnStatistic.createSerializer();
    }

    /**
     * Returns the statistic itself when it is already an instance of cl; otherwise it throws
     * IncompatibleClassChangeError naming both types.
     */
    public static <T> T adaptTo(IMRStatistic statistic, Class<T> cl) {
        if (cl.isInstance(statistic)) {
            return (T) statistic;
        } else {
            throw new IncompatibleClassChangeError(statistic.getClass().getSimpleName() + " can not be adapted to " + cl.getSimpleName());
        }
    }

    /**
     * Accepts any object whose class implements IMRStatistic and returns it unchanged.
     */
    public static <T> IMRStatistic adaptFrom(T object) {
        if (IMRStatistic.class.isAssignableFrom(object.getClass()))
            return (IMRStatistic) object;
        else
            throw new IncompatibleClassChangeError(object.getClass().getSimpleName() + " can not be adapted to " + IMRStatistic.class.getSimpleName());
    }
}
