/*
 * Reads and writes the external sorter's items as UTF-8 text, one String per line. The writer
 * skips null items and ends each item with '\n'; the reader hands back lines from readLine. An
 * item must contain no line break, since it would be read back as two items.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.model.etalon.build;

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

public class ItemProvider implements ISortableItemProvider {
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
				this.w = new BufferedWriter( new OutputStreamWriter( new FileOutputStream(f), ENCODING));

			} catch (UnsupportedEncodingException e) {
				// The checked encoding exception is turned into an IOException to fit the
				// interface signature.
				throw new IOException("UTF-8 is not supported");
			}
			
		}

		public void putItem(Object item) throws IOException {
			String s = (String)item;
			// A null item writes nothing, not even an empty line.
			if ( s == null) {
				return;
			}
			w.write(s);
			w.write('\n');
		}

		public void close() throws IOException {
			// Flushing before close pushes buffered lines to the file.
			w.flush();
			w.close();
		}
	}

	private static class MyReader implements ISortableItemReader {
		BufferedReader br;
		
		public MyReader(File f) throws IOException {
			try {
				this.br = new BufferedReader( new InputStreamReader( new FileInputStream( f ), ENCODING ) );

			} catch (UnsupportedEncodingException e) {
				throw new IOException("UTF-8 is not supported");
			}
		}
		public Object getItem() throws IOException {
			// readLine returns null at end of file, and that null is passed on as the item.
			return br.readLine();
		}
		
		public void close() throws IOException {
			br.close();
		}
	}
}
