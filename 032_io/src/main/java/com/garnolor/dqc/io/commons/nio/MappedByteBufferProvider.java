/*
 * Maps file channel regions into memory and releases mappings eagerly through JDK-internal
 * cleaners rather than leaving them to garbage collection. The plain map and unmap pair keeps no
 * bookkeeping. The debug pair keeps reference counts per file, channel and buffer in static maps
 * and logs reuse and remaining counts to standard output. Every public method synchronizes on the
 * class, which serializes all registry updates. A buffer from mapWithDebug must be released with
 * unmapWithDebug, because that method looks up the buffer's file and channel by the buffer itself.
 */
package com.garnolor.dqc.io.commons.nio;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Hashtable;
import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Maps and unmaps file buffers; the debug variants track references
 * to mapped files, channels and buffers.
 *
 */
public class MappedByteBufferProvider {

    /**
     * Raw maps of reference counts, used only by the debug variants; buffers are keyed by identity.
     * All access is under the class lock.
     */
    private static Map channelRegistry = new Hashtable();
    private static Map fileRegistry = new Hashtable();
    /**
     * Keyed by identity because ByteBuffer equality and hashing depend on the remaining content,
     * which changes as the buffer is used. Each value is a two-element array holding the file,
     * then the channel.
     */
    private static Map mbb2fileChannel = new IdentityHashMap();
    private static Map mbbRegistry = new IdentityHashMap();

    public static synchronized MappedByteBuffer map(RandomAccessFile raf, FileChannel ch, FileChannel.MapMode mode, long position, long size) throws IOException {
        return ch.map(mode, position, size);
    }

    /**
     * Releases the mapping at once, so the buffer must not be touched after this call.
     */
    public static synchronized void unmap(MappedByteBuffer mbb) {
        clean(mbb);
    }

    public static synchronized MappedByteBuffer mapWithDebug(RandomAccessFile raf, FileChannel ch, FileChannel.MapMode mode, long position, long size) throws IOException {
        MappedByteBuffer mbb = null;
        // Repeat mappings of the same file or channel are only logged, never refused.
        if (isReferenced(fileRegistry,raf)) System.out.println("INFO: file already mapped");
        if (isReferenced(channelRegistry,ch)) System.out.println("INFO: channel already mapped");
        mbb = ch.map(mode,position, size);
        checkEqualityIfExists(mbb,raf,ch);
        mbb2fileChannel.put(mbb, new Object[]{raf,ch});
        incReference(fileRegistry,raf);
        incReference(channelRegistry,ch);
        incReference(mbbRegistry,mbb);
        // Prints the number of tracked buffers and this buffer's count, e.g. 1/1 after the first
        // mapping.
        System.out.println("INFO: Mapped. Currently mapped "+mbbRegistry.size()+"/"+((Integer)mbbRegistry.get(mbb)).intValue()
                + " buffers.");
        return mbb;
    }

    private static boolean checkEqualityIfExists(MappedByteBuffer mbb, RandomAccessFile raf, FileChannel ch) {
        // A registered key means the very same buffer object came back again, so its stored file
        // and channel are compared with the new ones and any difference is warned about.
        if (mbb2fileChannel.containsKey(mbb)) { //reusing mbb!
            System.out.println("INFO: Reusing mbb ?");
            boolean same=true;
            Object[] fch = (Object[])mbb2fileChannel.get(mbb); // holds raf and channel
            if (!fch[0].equals(raf)) { System.err.println("WARN: rafs are not the same"); same=false; }
            if (!fch[1].equals(ch)) { System.err.println("WARN: chs are not the same"); same=false; }
            return same;
        }
        return true;
    }

    public static synchronized void unmapWithDebug(MappedByteBuffer mbb) {
        Object[] fch = (Object[])mbb2fileChannel.get(mbb); // holds raf and channel
        decReference(fileRegistry,fch[0]);
        decReference(channelRegistry,fch[1]);
        // Only the last release of a buffer cleans it; earlier releases just lower the count and
        // keep the mapping alive.
        if (decReference(mbbRegistry,mbb)==0) {
            mbb2fileChannel.remove(mbb);
            clean(mbb);
            System.out.println("INFO: Unmapped. Still "+mbbRegistry.size()+" buffers.");
        } else {
            System.out.println("INFO: Shared. Still "+mbbRegistry.size()+"/"+((Integer)mbbRegistry.get(mbb)).intValue()
                    + " buffers.");
        }
    }

    private static void incReference(Map m, Object key) {
        Integer i = (Integer)m.get(key);
        if (i==null) i = new Integer(1);
        else i=new Integer(i.intValue()+1);
        m.put(key,i);
    }

    //returns references remaining
    private static int decReference(Map m, Object key) {
        Integer i = (Integer)m.get(key);
        if (i==null) return 0;
        // At a count of 1 the entry is removed rather than stored as zero, which keeps map sizes
        // equal to the live keys. For example, a count of 3 becomes 2 and 2 is returned.
        if (i.intValue()==1) { m.remove(key); return 0; }
        i = new Integer(i.intValue()-1);
        m.put(key,i);
        return i.intValue();
    }

    private static boolean isReferenced(Map m, Object key) {
        return m.containsKey(key);
    }


    private static void clean(MappedByteBuffer buffer) {
        if (buffer == null || !buffer.isDirect())
            return;
        // Specification versions before 9 start with "1.": "1.8" takes the old path and "11" the
        // new one. A missing property defaults to "99" and also takes the new path.
        boolean isOldJDK = System.getProperty("java.specification.version", "99").startsWith("1.");
        try {
            if (isOldJDK)
                cleanOldJdk(buffer);
            else
                cleanNewJdk(buffer);
        } catch (Exception ex) {
            // Failures are only reported here, so callers never see an exception.
            System.err.println("Unable to clean direct buffer " + buffer + ": " + ex.getMessage());
        }
    }

    private static void cleanNewJdk(MappedByteBuffer buffer) throws Exception {
        Class unsafeClass;
        try {
            // The Unsafe singleton, read from its private theUnsafe field, releases a direct
            // buffer's memory through invokeCleaner(ByteBuffer).
            unsafeClass = Class.forName("sun.misc.Unsafe");
        } catch (Exception ex) {
            unsafeClass = Class.forName("jdk.internal.misc.Unsafe");
        }
        Method clean = unsafeClass.getMethod("invokeCleaner", ByteBuffer.class);
        clean.setAccessible(true);
        Field theUnsafeField = unsafeClass.getDeclaredField("theUnsafe");
        theUnsafeField.setAccessible(true);
        Object theUnsafe = theUnsafeField.get(null);
        clean.invoke(theUnsafe, buffer);
    }

    private static void cleanOldJdk(MappedByteBuffer buffer) throws Exception {
        // Older JDKs expose a cleaner method on the non-public direct buffer class, hence the
        // setAccessible call. A null cleaner means there is nothing to release.
        Method getCleanerMethod = buffer.getClass().getMethod("cleaner");
        getCleanerMethod.setAccessible(true);
        Object cleaner = getCleanerMethod.invoke(buffer);
        if (cleaner != null) {
            Method cleanerMethod = cleaner.getClass().getMethod("clean");
            cleanerMethod.setAccessible(true);
            cleanerMethod.invoke(cleaner);
        }
    }

}
