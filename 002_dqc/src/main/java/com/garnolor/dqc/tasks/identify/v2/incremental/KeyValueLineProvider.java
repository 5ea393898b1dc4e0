/*
 * Writes and reads files of text lines for the sortable-item interfaces, one String item per line.
 * The writer encodes in UTF-8, begins the file with a single newline and ends every item with a
 * newline. The reader skips that first line, then returns one line per getItem call and null at
 * the end. This is the layout KeyValueLookup expects: a newline at the start of the block and a
 * newline after each line.
 */
package com.garnolor.dqc.tasks.identify.v2.incremental;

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

/**
 * {@link ISortableItemProvider} for files of key-value lines.
 *
 */
public class KeyValueLineProvider implements ISortableItemProvider {

    @Override
    public ISortableItemWriter createWriter(File file) throws IOException {
        return new MyWriter(file);
    }

    @Override
    public ISortableItemReader createReader(File file) throws IOException {
        return new MyReader(file);
    }

    private static class MyWriter implements ISortableItemWriter {

        private Writer w;

        public MyWriter(File f) throws IOException {
            try {
                w = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(f), "UTF-8"));
                // With this leading newline, every line, including the first, has a '\n' directly
                // before it.
                w.write('\n');
            } catch (UnsupportedEncodingException e) {
                throw new IOException("UTF-8 is not supported");
            }
        }

        @Override
        public void putItem(Object item) throws IOException {
            // Any item that is not a String fails this cast; a null item writes nothing, so no
            // empty line is produced for it.
            String s = (String) item;
            if (s == null) {
                return;
            }

            w.write(s);
            w.write('\n');
        }

        @Override
        public void close() throws IOException {
            w.flush();
            w.close();
        }
    }

    private static class MyReader implements ISortableItemReader {

        private final BufferedReader br;

        public MyReader(File f) throws IOException {
            try {
                this.br = new BufferedReader(new InputStreamReader(new FileInputStream(f), "UTF-8"));
                br.readLine(); //skip the leading empty line written by MyWriter
            } catch (UnsupportedEncodingException e) {
                throw new IOException("UTF-8 is not supported");
            }
        }

        @Override
        public Object getItem() throws IOException {
            // Returns null once the file is exhausted, which ends reading.
            return br.readLine();
        }

        @Override
        public void close() throws IOException {
            br.close();
        }
    }
}
