/*
 * Wraps another line provider and passes on only the lines whose original text the filter accepts;
 * open and close are forwarded unchanged.
 */
package com.garnolor.dqc.io.line;

import java.io.IOException;
import java.io.InputStream;

public class FilteredLineProvider implements ILineProvider {
	
	private final ILineProvider delegate;
	private final IFilter filter;
	
	public FilteredLineProvider(ILineProvider delegate, IFilter filter) {
		this.delegate = delegate;
		this.filter = filter;
	}

	public void open(InputStream is, String encoding, boolean trackLocation) throws IOException {
		this.delegate.open(is, encoding, trackLocation);
	}

	public void close() throws IOException {
		this.delegate.close();
	}

	/**
	 * Keeps reading until a line is accepted or the delegate returns null at end of input, so
	 * rejected lines are skipped however many there are.
	 */
	public ParsedLine readLine() throws IOException {
		ParsedLine line;
		while (true) {
		    line = this.delegate.readLine();
		    if (line == null || this.filter.accept(line.getOriginal())) {
		        return line;
		    }
		}
	}

    /**
     * Gives only the parsed fields of the next accepted line, or null at the end.
     */
    public String[] readLineAsStrings() throws IOException {
        ParsedLine pl = this.readLine();
        
        return pl == null ? null : pl.getData();
    }
	
	/**
	 * Functional interface to filter input data on-the-fly.
	 */
	public interface IFilter {
        
	    /**
	     * Accepts whole line
	     */
        boolean accept(String line);

	}

}
