/*
 * Supplies ExternalSorter with line-based item files. Each item is one String line, written with a
 * trailing newline and read back with readLine, both in UTF-8, so US-ASCII temp files round-trip
 * unchanged. createWriter and createReader open a new stream per file, and each writer or reader
 * must be closed to flush and release it.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr;

import com.garnolor.dqc.io.sorting.ISortableItemProvider;
import com.garnolor.dqc.io.sorting.ISortableItemReader;
import com.garnolor.dqc.io.sorting.ISortableItemWriter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

public class LineProvider implements ISortableItemProvider {
  public static final String ENCODING = "UTF-8";

  public ISortableItemWriter createWriter(File file) throws IOException {
    return new MyWriter(file);
  }

  public ISortableItemReader createReader(File file) throws IOException {
    return new MyReader(file);
  }

  private static class MyWriter implements ISortableItemWriter {
    private Writer w;

    public MyWriter(File f) throws IOException {
      try {
        w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), ENCODING));
      } catch (UnsupportedEncodingException e) {
        throw new IOException(ENCODING + " is not supported");
      }
    }

    /**
     * Null items are skipped; a string containing a newline would be read back as two items.
     */
    public void putItem(Object item) throws IOException {
      String s = (String) item;
      if (s == null) {
        return;
      }
      w.write(s);
      w.write('\n');
    }

    public void close() throws IOException {
      w.flush();
      w.close();
    }
  }

  private static class MyReader implements ISortableItemReader {
    BufferedReader br;

    public MyReader(File f) throws IOException {
      try {
        br = new BufferedReader(new InputStreamReader(new FileInputStream(f), ENCODING));
      } catch (UnsupportedEncodingException e) {
        throw new IOException(ENCODING + " is not supported");
      }
    }

    /**
     * Returns null once the file is exhausted.
     */
    public Object getItem() throws IOException {
      return br.readLine();
    }

    public void close() throws IOException {
      br.close();
    }
  }
}
