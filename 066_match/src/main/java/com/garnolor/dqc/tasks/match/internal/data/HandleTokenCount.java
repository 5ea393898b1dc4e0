/*
 * Holds, for one record handle, a specific token count and a total token count, together with a
 * binary serializer and a handle-based comparator. The serializer writes the handle, then the
 * specific count, then the total count, and deserialize reads them back in exactly that order. The
 * comparator looks only at handles, so two instances with the same handle but different counts
 * sort as equal.
 */
package com.garnolor.dqc.tasks.match.internal.data;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.tasks.match.internal.data.serialize.HandleSerializer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class HandleTokenCount {
    private static class Serializer implements ISerializer<HandleTokenCount> {
        @Override
        public void serialize(HandleTokenCount object, OutputStream output) throws IOException {
            HandleSerializer.INSTANCE.serialize(object.getHandle(), output);
            Serialize.serializeInt(object.getSpecificTokenCount(), output);
            Serialize.serializeInt(object.getTotalTokenCount(), output);
        }

        @Override
        public HandleTokenCount deserialize(InputStream input) throws IOException {
            IHandle handle = HandleSerializer.INSTANCE.deserialize(input);
            // The read order must match the write order; swapping these two reads would silently
            // swap the specific and total counts.
            int specificCount = Serialize.deserializeInt(input);
            int totalCount = Serialize.deserializeInt(input);

            return new HandleTokenCount(handle, specificCount, totalCount);
        }
    }

    private static class Comparator implements java.util.Comparator<HandleTokenCount> {
        @Override
        public int compare(HandleTokenCount o1, HandleTokenCount o2) {
            // Ordering is left entirely to IHandle.compareTo and the counts are ignored. For
            // MultiStoreHandle this means index first, then handle value.
            return o1.handle.compareTo(o2.handle);
        }
    }

    public static final ISerializer<HandleTokenCount> SERIALIZER = new Serializer();
    public static final java.util.Comparator<HandleTokenCount> COMPARATOR = new Comparator();

    private IHandle handle;
    private int specificTokenCount;
    private int totalTokenCount;

    public HandleTokenCount(IHandle handle, int specificTokenCount, int totalTokenCount) {
        this.handle = handle;
        this.specificTokenCount = specificTokenCount;
        this.totalTokenCount = totalTokenCount;
    }

    public IHandle getHandle() {
        return handle;
    }

    public int getSpecificTokenCount() {
        return specificTokenCount;
    }

    public int getTotalTokenCount() {
        return totalTokenCount;
    }
}
