/*
 * Bounded producer/consumer queue that spills to disk instead of blocking the producer when full.
 * put offers to an in-memory ArrayBlockingQueue, and when that fails it writes the item to the
 * current one of two overflow stores. Once 50 or more items have spilled, the next successful
 * offer swaps stores and starts a thread that replays the spilled store into the queue with a
 * blocking put. finish waits for any replay, drains what is left, then enqueues an EOF marker,
 * after which get returns null. Spilled items therefore can reach the consumer after items that
 * were put later.
 */
package com.garnolor.dqc.rjoin.runtime;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.io.data.store.IObjectStore;
import com.garnolor.dqc.io.data.store.ObjectStore;

import java.io.IOException;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class DataQueue<T> implements IDisposableHandler
{
    private static final int BSIZE = 100;
    private static final int QOVFL = 50;
    
    /**
     * Sentinel compared by identity, so it cannot clash with any real item.
     */
    private static final Object EOF = new Object();
    
    private final BlockingQueue<Object> queue;
    @SuppressWarnings("unchecked")
    private final IObjectStore<T> overflow[];
    /**
     * Index of the store that put currently writes to; the other one is being drained or is idle.
     */
    private int ovfIndex = 0;
    /**
     * Items spilled since the last swap; it is compared with QOVFL to trigger a flush.
     */
    private int ovfCount = 0;
    
    /**
     * True while a drain thread runs, which allows only one drain at a time.
     */
    private final AtomicBoolean flushRunning = new AtomicBoolean(false);
    private Thread flushThread = null;
    
    /**
     * Volatile because get reads it on the consumer thread, while finish runs on the producer
     * thread.
     */
    private volatile boolean finished = false;
    
    @SuppressWarnings("unchecked")
    public DataQueue(int capacity, ISerializer<T> ser, ITemporaryFileProvider tfp)
    {
        queue = new ArrayBlockingQueue<Object>(capacity);
        // Two stores let put keep spilling into one while the other is replayed.
        overflow = new IObjectStore[2];
        overflow[0] = new ObjectStore<T>(BSIZE, ser, tfp);
        overflow[1] = new ObjectStore<T>(BSIZE, ser, tfp);
    }
    
    /**
     * Clears the queue, both stores and the EOF state so the queue can be reused after finish;
     * ovfIndex and ovfCount are left as they are.
     */
    public void reset() throws IOException
    {
        queue.clear();
        overflow[0].reset();
        overflow[1].reset();
        finished = false;
    }
    
    public void put(T item) throws Exception
    {
        if (queue.offer(item))
        {
            // Flushing only after a successful offer means the queue had room. For example, after
            // 50 spills the next accepted item starts a drain.
            if (ovfCount >= QOVFL)
                flushOvf(false);
        }
        else
        {
            overflow[ovfIndex].write(item);
            ovfCount++;
        }
    }
    
    private void flushOvf(boolean wait) throws Exception
    {
        // Without wait, a running drain makes this call a no-op; with wait, it first joins that
        // drain.
        if (flushRunning.get())
        {
            if (!wait)
                return;
            flushThread.join();
        }
        // Nothing spilled means no swap and no thread.
        if (overflow[ovfIndex].size() == 0)
            return;
        
        // switch
        ovfIndex = 1 - ovfIndex;
        // The store that becomes current is the one drained last time, so it is reset before new
        // spills go into it.
        overflow[ovfIndex].reset();
        ovfCount = 0;
        
        // start thread
        final IObjectStore<T> drainStore = overflow[1 - ovfIndex];
        flushThread = new Thread()
        {
            @Override
            public void run()
            {
                // flushRunning is set before start; flushThread.join is what guarantees completion.
                IObjectStore<T> store = drainStore;
                try
                {
                    // Rewind before reading because the store was last written to; read returns
                    // null at its end.
                    store.rewind();
                    T item;
                    while ((item = store.read()) != null)
                        queue.put(item);
                    // Resetting after a full replay leaves the store empty for its next turn as
                    // the current store.
                    store.reset();
                }
                catch (Exception e)
                {
                } // ignored; the remaining overflow data is dropped
                finally
                {
                    // Cleared in finally so a failed drain does not block later flushes.
                    flushRunning.set(false);
                }
            }
        };
        // Set before start so that a put racing with the new thread already sees a drain as
        // running.
        flushRunning.set(true);
        flushThread.start();
        
        if (wait)
            flushThread.join();
    }
    
    public T get() throws InterruptedException
    {
        if (finished)
            return null;
        
        Object obj = queue.take(); // this can throw InterruptedException
        if (obj == EOF)
        {
            // Latches end of data, so later calls return null at once instead of blocking on an
            // empty queue.
            finished = true;
            return null;
        }
        return (T)obj;
    }
    
    public void finish() throws Exception
    {
        // Waits until every spilled item is in the queue, so EOF comes after all of them; this
        // blocks until the consumer frees enough space.
        flushOvf(true);
        queue.put(EOF);
    }
    
    @Override
    public void dispose() throws Exception
    {
        // Only the overflow stores are closed; the in-memory queue is left as is.
        overflow[0].close();
        overflow[1].close();
    }
}
