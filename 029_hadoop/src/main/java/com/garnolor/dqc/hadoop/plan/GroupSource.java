/*
 * Shares a reducer's stream of key groups among several consumers, each of which reads only groups
 * whose key carries its id. All methods read the same current state (key, part, values, id), and
 * getGroupFor, the one synchronized method, moves that state forward. It advances only on the
 * first call or when the consumer that received the current group asks again, then wakes the
 * waiting threads through a tick counter and notifyAll. Callers get null at end of input, and an
 * exception if no advance happens for a minute.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.hadoop.data.KeyWritable;
import com.garnolor.dqc.hadoop.data.RecordWritable;
import com.garnolor.dqc.tasks.common.hadoop.IMRGroup;

import java.io.IOException;
import java.util.Iterator;

import org.apache.hadoop.mapreduce.Reducer;

/**
 * Read key-value rows from Hadoop and return them as group.
 */
public class GroupSource<K,V> implements IMRGroup
{
    /**
     * Longest time a caller waits for the stream to move on before the state is treated as a
     * deadlock.
     */
    private static final long DLOCKCONDTIME = 60000L; //one minute

    private final Reducer.Context context;

    private boolean eof = false;
    private Object[] currentKey = null;
    private Object[] currentPart = null;
    private int currentId = -1;
    private Iterable<RecordWritable> currentValues = null;
    /**
     * Id of the consumer that received the current group; its next call is what advances the
     * stream.
     */
    private int pendingId = -1;

    private long tick;

    public GroupSource(Reducer.Context context)
    {
        this.context = context;
    }
    
    public synchronized IMRGroup getGroupFor(int id)
            throws IOException, InterruptedException
    {
        // Example: group 2 was given to consumer 2, so pendingId is 2 while consumer 1 waits. When
        // consumer 2 calls again, next() reads the following key, tick increases, and consumer 1
        // wakes to check whether the new group is its own.
        if (currentId < 0 || id == pendingId)
        {
            //keep reading
            next();
            tick++;
            notifyAll();
        }

        readLoop:
        while (!eof)
        {
            if (id == currentId)
            {
                pendingId = currentId;
                return this;
            }
            long lastTick = tick;
            long wTimeLimit = System.currentTimeMillis() + DLOCKCONDTIME;
            do
            {
                // Each wait releases the lock for up to ten seconds; a tick change restarts the
                // outer check, otherwise waiting goes on until the one-minute limit.
                this.wait(10000);
                if (tick > lastTick)
                    continue readLoop;
            } while (System.currentTimeMillis() < wTimeLimit);
            throw new IllegalStateException("group reader in deadlock");
        }
        // Reached only once input is exhausted, so every caller then gets null.
        return null;
    }

    private void next() throws IOException, InterruptedException
    {
        if (!context.nextKey())
            eof = true;
        else
        {
            KeyWritable kw = (KeyWritable)context.getCurrentKey();
            currentId = kw.getId();
            currentPart = kw.getPartKey();
            currentKey = kw.getKey();
            currentValues = context.getValues();
        }
    }
    
    @Override
    public Object[] getPart()
    {
        return currentPart;
    }

    public Object[] getKey()
    {
        return currentKey;
    }

    @Override
    public Iterator<Object[]> iterator()
    {
        return new Iterator<Object[]>()
        {
            // The values are taken when the iterator is created, so a consumer must build its
            // iterator before handing the stream back.
            private final Iterator<RecordWritable> inner = currentValues.iterator();

            @Override
            public boolean hasNext()
            {
                return inner.hasNext();
            }

            @Override
            public Object[] next()
            {
                RecordWritable rw = inner.next();
                return rw.getData();
            }

            @Override
            public void remove()
            {
                inner.remove();
            }
          
        };
    }
}
