/*
 * Provides a cooperative lock on a path in an ISimpleFileSystem through a lock file next to it.
 * lockAction takes the lock, runs the action and unlocks in a finally block. To acquire, a caller
 * writes a random token and reads it back to confirm it owns the lock. While the lock is held, a
 * daemon thread keeps rewriting the file so that waiters see its size change; unlocking stops that
 * thread, which then deletes the file.
 */
package com.garnolor.dqc.commons.fs;

import com.garnolor.dqc.commons.util.SerializationUtils;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

public class FileLockUtils {

  public static interface ILockedAction {
    public void perform() throws IOException;
  }

  public static void lockAction(ISimpleFileSystem fs, String path, ILockedAction action) throws IOException {
    LockHandle lock = lockPath(fs, path);
    try {
      action.perform();
    } finally {
      lock.unlock();
    }
  }

  private static final String LOCK_SUFFIX = ".lock-3a4b1fbd5d89";
  private static final int SLEEP = 5000;
  private static final Random rnd = new Random();

  private static LockHandle lockPath(final ISimpleFileSystem fs, String path) throws IOException {
    final String lockPath = getLockPath(path);
    // Masked to a non-negative token that identifies this holder.
    final int lockVal = rnd.nextInt() & 0x7FFFFFFF;

    long lastSize = -1;
    int numTry = 0;
    while (true) {
      // an existing lock file that keeps changing is held by someone else
      SimpleFileStatus stat = fs.getFileStatus(lockPath);
      if (stat.isFile()) {
        if (lastSize != stat.getSize()) {
          lastSize = stat.getSize();
          // A lock file seen for the first time, or at a new size, causes a wait followed by four
          // more checks; only after five 5-second waits with no size change is the file treated as
          // abandoned and overwritten.
          numTry = 4;
          sleep(SLEEP);
          continue;
        } else if (numTry > 0) {
          numTry--;
          sleep(SLEEP);
          continue;
        }
      }

      writeLock(fs, lockPath, lockVal);
      // The short random pause lets a competing writer's token land first; reading back this
      // caller's own token means it won.
      sleep(100 + rnd.nextInt(100));

      int val = readLock(fs, lockPath);
      if (val == lockVal)
        break;
    }

    // keeps rewriting the lock file until unlocked, then deletes it
    final AtomicBoolean stop = new AtomicBoolean(false);
    Thread thread = new Thread("lock:" + lockPath) {
      @Override
      public void run() {
        while (!stop.get()) {
          try {
            // This is Thread.sleep, so the interrupt from unlock ends the wait at once and the
            // loop sees stop.
            sleep(SLEEP);
            try {
              SimpleFileStatus stat = fs.getFileStatus(lockPath);
              if (stat.isFile()) {
                writeLock(fs, lockPath, lockVal);
              } else {
                // If the lock file is gone, the thread stops refreshing it and exits.
                break;
              }
            } catch (IOException ex) {
            }
          } catch (InterruptedException ex) {
          }
        }
        try {
          fs.delete(lockPath);
        } catch (IOException ex) {
        }
      }
    };
    thread.setDaemon(true);
    thread.start();

    return new LockHandle(thread, stop);
  }

  private static void sleep(int ms) {
    try {
      Thread.sleep(ms);
    } catch (InterruptedException ie) {
    }
  }

  protected static boolean writeLock(ISimpleFileSystem fs, String path, int val) throws IOException {
    byte[] bytes = SerializationUtils.serializeInt(val);
    // Repeating the token 1 to 20 times changes the file size between rewrites, which is what
    // waiting callers watch.
    int count = 1 + rnd.nextInt(20);
    try {
      OutputStream output = new BufferedOutputStream(fs.write(path));
      while (count-- > 0) {
        output.write(bytes);
      }
      output.close();
      return true;
    } catch (IOException ex) {
      return false;
    }
  }

  private static int readLock(ISimpleFileSystem fs, String path) throws IOException {
    byte[] bytes = new byte[4];
    InputStream input = fs.read(path);
    // Only the first four bytes are read, since every copy of the token is the same.
    input.read(bytes);
    input.close();
    return SerializationUtils.deserializeInt(bytes, 0);
  }

  private static String getLockPath(String path) {
    // A null path gives the suffix alone.
    return (path == null) ? LOCK_SUFFIX : (path + LOCK_SUFFIX);
  }

  private static class LockHandle {
    private final Thread thread;
    private final AtomicBoolean stop;

    protected LockHandle(Thread thread, AtomicBoolean stop) {
      this.thread = thread;
      this.stop = stop;
    }

    protected void unlock() {
      stop.set(true);
      thread.interrupt();
      try {
        // The join waits until the thread has deleted the lock file.
        thread.join();
      } catch (InterruptedException ie) {
      }
    }
  }

}
