/*
 * Pairs a record handle with a double distance and converts it to and from a byte stream. The
 * serializer writes the handle first and then the distance as a BigDecimal, and reads them back in
 * that same order, so serialize and deserialize must always change together.
 */
package com.garnolor.dqc.tasks.match.internal.data;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.tasks.match.internal.data.serialize.HandleSerializer;
import com.garnolor.dqc.tasks.match.util.MatchUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DistanceInfo {
    private static class DistanceInfoSerializer implements ISerializer<DistanceInfo> {
        @Override
        public void serialize(DistanceInfo object, OutputStream output) throws IOException {
            HandleSerializer.INSTANCE.serialize(object.getHandle(), output);
            Serialize.serializeBigDecimal(MatchUtil.toBigDecimal(object.getDistance()), output);
        }

        @Override
        public DistanceInfo deserialize(InputStream input) throws IOException {
            IHandle handle = HandleSerializer.INSTANCE.deserialize(input);
            double distance = MatchUtil.toDouble(Serialize.deserializeBigDecimal(input));
            return new DistanceInfo(distance, handle);
        }
    }

    /**
     * The serializer has no fields, so this one shared instance can serve every caller.
     */
    public static final DistanceInfoSerializer SERIALIZER = new DistanceInfoSerializer();

    private final double distance;
    private final IHandle handle;

    public DistanceInfo(double distance, IHandle handle) {
        this.distance = distance;
        this.handle = handle;
    }

    public double getDistance() {
        return distance;
    }

    public IHandle getHandle() {
        return handle;
    }
}
