/*
 * Hands out temporary files from a pool guarded by one lock: a request takes a released file if
 * there is one, otherwise it creates a new file in the next configured directory in turn. Each
 * file is a FileDecorator wrapped in a TemporaryFile handle. The decorator tracks the streams
 * opened through the handle, so release can close them, empty the file, detach the handle and
 * return the file to the pool. Created files stay in usedFiles, and a shutdown hook registered by
 * each provider deletes them when the JVM exits.
 */
package com.garnolor.dqc.commons.fs;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class DefaultTemporaryFileProvider implements ITemporaryFileProvider {
  private static final String DEFAULT_PREFIX = "temp-";
  private static final String DEFAULT_SUFIX = null;

  /**
   * Shared provider that uses only the default temporary directory; creating it at class load also
   * registers its shutdown hook.
   */
  private static final ITemporaryFileProvider STANDALONE_INSTANCE = new DefaultTemporaryFileProvider(null);

  private final File[] tempRoots;
  private int nextTempRoot;
  private final Set<FileDecorator> freeFiles = new HashSet<FileDecorator>();
  private final Set<FileDecorator> usedFiles = new HashSet<FileDecorator>();
  private final Object lock = new Object();

  public DefaultTemporaryFileProvider(File[] tempRoots) {
    // A null or empty array becomes a single null root, which File.createTempFile reads as the
    // system default temporary directory.
    if ((tempRoots == null) || (tempRoots.length == 0)) {
      tempRoots = new File[] { null };
    }
    this.tempRoots = tempRoots;
    nextTempRoot = 0;

    Runtime.getRuntime().addShutdownHook(new Thread(new ShutdownHook()));
  }

  @Override
  public ITemporaryFile createTemporaryFile(ITemporaryFile isolate) throws IOException {
    return createTemporaryFile(isolate.getFile());
  }

  @Override
  public ITemporaryFile createTemporaryFile(File isolate) throws IOException {
    synchronized (lock) {
      FileDecorator decorated;
      // Pooled files are taken before any new one is created; a returned file was emptied when
      // its previous owner released it.
      if (!freeFiles.isEmpty()) {
        // reuse a previously released file
        Iterator<FileDecorator> it = freeFiles.iterator();
        decorated = it.next();
        it.remove();
      } else {
        File tempFile = File.createTempFile(DEFAULT_PREFIX, DEFAULT_SUFIX, tempRoots[nextTempRoot]);
        decorated = new FileDecorator(tempFile);
        usedFiles.add(decorated);
        // Round robin over the roots: with two roots, new files go to root 0, root 1, root 0 and
        // so on; reused files do not move the index.
        if (++nextTempRoot >= tempRoots.length) {
          nextTempRoot = 0;
        }
      }
      // Every call builds a fresh handle, and the TemporaryFile constructor makes it the
      // decorator's owner.
      return new TemporaryFile(decorated);
    }
  }

  @Override
  public ITemporaryFile createTemporaryFile() throws IOException {
    return createTemporaryFile((File) null);
  }

  @Override
  public ITemporaryFile[] createTemporaryFiles(ITemporaryFile isolate, int num) throws IOException {
    return createTemporaryFiles(isolate.getFile(), num);
  }

  @Override
  public ITemporaryFile[] createTemporaryFiles(File isolate, int num) throws IOException {
    ITemporaryFile[] files = new ITemporaryFile[num];
    for (int i = 0; i < files.length; i++) {
      files[i] = createTemporaryFile(isolate);
    }
    return files;
  }

  @Override
  public ITemporaryFile[] createTemporaryFiles(int num) throws IOException {
    return createTemporaryFiles((File) null, num);
  }

  public static ITemporaryFileProvider getInstance() {
    return STANDALONE_INSTANCE;
  }

  private class TemporaryFile implements ITemporaryFile {
    /**
     * Set to null on release, after which every accessor except release throws
     * IllegalStateException.
     */
    private DefaultTemporaryFileProvider.FileDecorator file;

    protected TemporaryFile(DefaultTemporaryFileProvider.FileDecorator decorated) {
      file = decorated;
      decorated.owner = this;
    }

    @Override
    public File getFile() {
      checkStatus();
      return file;
    }

    @Override
    public void release() {
      if (file != null) {
        // A second release finds file null and does nothing.
        file.release();
      }
    }

    @Override
    public void truncate() {
      checkStatus();
      file.truncate();
    }

    @Override
    public InputStream openInput() throws FileNotFoundException {
      checkStatus();
      return file.openInput();
    }

    @Override
    public OutputStream openOutput(boolean append) throws FileNotFoundException {
      checkStatus();
      return file.openOutput(append);
    }

    private void checkStatus() {
      if (file == null)
        throw new IllegalStateException("Temporary file already released !");
    }
  }

  /**
   * The decorator is itself a File, so getFile gives callers the same object that the provider
   * pools.
   */
  private class FileDecorator extends File {
    private static final long serialVersionUID = -1012489009976685453L;

    private final Collection<Closeable> closeables = new ArrayList<Closeable>();
    private DefaultTemporaryFileProvider.TemporaryFile owner;

    protected FileDecorator(File prototype) {
      super(prototype.getAbsolutePath());
      // Registers the path with the JVM here once; the override below turns later deleteOnExit
      // calls into no-ops.
      super.deleteOnExit();
    }

    /**
     * Detaches any current owner, drops the file from both sets and deletes it on disk; the
     * shutdown hook uses it.
     */
    protected boolean superDelete() {
      if (owner != null) {
        owner.release();
      }
      usedFiles.remove(this);
      freeFiles.remove(this);
      return super.delete();
    }

    @Override
    public void deleteOnExit() {
    }

    protected void release() {
      // Streams are closed before truncation so that no open writer adds bytes to the emptied
      // file.
      closeAll();
      synchronized (lock) {
        truncate();
        owner.file = null;
        owner = null;
        freeFiles.add(this);
      }
    }

    protected void truncate() {
      // only non-empty files are rewritten
      if (length() > 0L) {
        try {
          // Opening an output stream without append cuts the file to zero length; failures are
          // ignored.
          FileOutputStream fos = new FileOutputStream(this);
          fos.close();
        } catch (IOException ex) {
        }
      }
    }

    protected synchronized void closeAll() {
      // Iterates over a copy because each stream's close calls remove, which would otherwise
      // change the list during the loop.
      Closeable[] closeableArray = closeables.toArray(new Closeable[closeables.size()]);
      for (Closeable closeable : closeableArray) {
        try {
          closeable.close();
        } catch (IOException localIOException) {
        }
      }
      closeables.clear();
    }

    private synchronized <T extends Closeable> T add(T closeable) {
      closeables.add(closeable);
      return closeable;
    }

    private synchronized void remove(Closeable closeable) {
      closeables.remove(closeable);
    }

    protected FileInputStream openInput() throws FileNotFoundException {
      // The subclass removes itself from the tracked list when the caller closes it, so closeAll
      // only sees streams that are still open.
      return add(new FileInputStream(this) {
        @Override
        public void close() throws IOException {
          super.close();
          remove(this);
        }
      });
    }

    protected FileOutputStream openOutput(boolean append) throws FileNotFoundException {
      return add(new FileOutputStream(this, append) {
        @Override
        public void close() throws IOException {
          super.close();
          remove(this);
        }
      });
    }
  }

  private class ShutdownHook implements Runnable {
    @Override
    public void run() {
      // Copies the set first, because superDelete removes each entry from usedFiles.
      DefaultTemporaryFileProvider.FileDecorator[] files = usedFiles.toArray(new FileDecorator[usedFiles.size()]);
      for (int i = 0; i < files.length; i++) {
        files[i].superDelete();
      }
    }
  }
}
