/*
 * Turns RecordInClusterInfo entries into a byte stream and back, in this fixed field order:
 * handle, cluster id, role as its string value, distance count, each distance, then the average.
 * deserialize must read fields in the same order that serialize writes them.
 */
package com.garnolor.dqc.tasks.match.internal.runtime;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.tasks.match.internal.data.IHandle;
import com.garnolor.dqc.tasks.match.internal.data.Role;
import com.garnolor.dqc.tasks.match.internal.data.serialize.HandleSerializer;
import com.garnolor.dqc.tasks.match.util.MatchUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

public class ClusterInfoSerializer implements ISerializer<RecordInClusterInfo> {
    @Override
    public void serialize(RecordInClusterInfo cluster, OutputStream output) throws IOException {
        HandleSerializer.INSTANCE.serialize(cluster.getHandle(), output);
        Serialize.serializeLong(cluster.getClusterId(), output);
        Serialize.serializeString(cluster.getRole().getValue(), output);
        // -1 encodes a null distances array, so a null array comes back as null while an empty
        // array comes back as an empty array rather than null.
        int len = cluster.getDistances() == null ? -1 : cluster.getDistances().length;
        Serialize.serializeInt(len, output);
        if (len >= 0) {
            for (double dist : cluster.getDistances()) {
                // Distances go through BigDecimal.valueOf, whereas the average below goes through
                // MatchUtil.toBigDecimal.
                Serialize.serializeBigDecimal(BigDecimal.valueOf(dist), output);
            }
        }
        Serialize.serializeBigDecimal(MatchUtil.toBigDecimal(cluster.getAverage()), output);
    }

    @Override
    public RecordInClusterInfo deserialize(InputStream input) throws IOException {
        IHandle handle = HandleSerializer.INSTANCE.deserialize(input);
        long clusterId = Serialize.deserializeLong(input);
        String sRole = Serialize.deserializeString(input);
        // The role is rebuilt from the string that serialize wrote with getValue().
        Role role = Role.parseRole(sRole);
        int len = Serialize.deserializeInt(input);
        double[] distances = null;
        if (len >= 0) {
            distances = new double[len];
            for (int i = 0; i < distances.length; i++) {
                distances[i] = Serialize.deserializeBigDecimal(input).doubleValue();
            }
        }
        Double average = MatchUtil.toDouble(Serialize.deserializeBigDecimal(input));
        return new RecordInClusterInfo(handle, clusterId, role, distances, average);
    }
}
