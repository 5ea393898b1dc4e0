/*
 * Reads update commands from a text file, one per logical line, where a line ending in an odd run
 * of backslashes continues onto the next line. In external mode the constructor reads a
 * semicolon-separated header, and every line after it, header included, feeds a running checksum
 * held in acc and pos that the footer line starting with 999 must match. In internal mode no
 * header is read and all checksum work is skipped.
 */
package com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.io;

import com.garnolor.dqc.addresses.v1.internal.uiradr.update.DatabaseConfig;
import com.garnolor.dqc.addresses.v1.internal.uiradr.update.format.UpdateCommand;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.io.commons.FsUtil;
import com.garnolor.dqc.io.sorting.ISortableItemReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class UirAdrUpdateReader implements ISortableItemReader {

    private final File file;
    private String encoding;
    private final BufferedReader reader;
    private final DatabaseConfig dbConfig;
    private String[] header;
    /**
     * acc is the checksum so far, kept within 0..65535; pos is the 1-based byte position across
     * the whole file and carries over from line to line.
     */
    private int acc;
    private long pos;
    private final boolean readInternal;
    
    public UirAdrUpdateReader(File file, String encoding, DatabaseConfig dbConfig, boolean readInternal) throws IOException {
        this.file = file;
        this.encoding = encoding;
        this.reader = FsUtil.createReader(file, encoding);
        String rawHeader = readInternal ? "" : this.reader.readLine();
        this.header = StringUtil.split(rawHeader, ';');
        this.dbConfig = dbConfig;
        this.readInternal = readInternal;
        this.acc = 0;
        this.pos = 1;
        calculateCRCDelta(rawHeader);
    }

    public String[] readRow() throws IOException {
    	FastStringBuffer lineBuf = new FastStringBuffer();
    	String row;
    	// The checksum from before this command's lines is kept, because the footer's stored value
    	// must not include the footer line's own bytes.
    	int preAcc = this.acc;
    	
    	while ((row = this.reader.readLine()) != null) {
    		calculateCRCDelta(row);
    		lineBuf.append(row);
    		if (isCmdFinished(row))
    			break;
    		lineBuf.append("\n");
    	}
    	String cmdLine = lineBuf.toString();
    	// End of input and a blank line both give an empty string here, and either ends reading
    	// with null.
    	if ("".equals(cmdLine))
    		return null;
    	if (!this.readInternal && cmdLine.trim().startsWith("999")) {
    		verifyCRC(cmdLine, preAcc);
    		return null;
    	}
    	return parseRow(cmdLine);
    }

    public void close() throws IOException {
        this.reader.close();
    }

    @Override
	public Object getItem() {
        try {
			return UpdateCommand.create(readRow(), this.dbConfig);
		} catch (IOException ex) {
			throw new IllegalStateException("IO error occured (" + ex.getMessage() + ")");
		}
    }

    public String[] getHeader() {
    	if (this.readInternal)
    		throw new IllegalStateException("Cannot read header from an internal file.");
        return this.header;
    }

    // A line ending in an odd number of backslashes continues on the next line.
    private boolean isCmdFinished(String row) {
    	char[] chars = row.toCharArray();
    	int bsCount = 0;
    	int i = chars.length - 1;
    	// For a line ending in two backslashes the count is 2, which is an escaped backslash, so
    	// the command ends on that line.
    	while ((i >= 0) && (chars[i] == '\\')) {
    		bsCount++;
    		i--;
    	}
    	return (bsCount % 2) == 0;
    }
    
    /**
     * Splits on unescaped semicolons, where a backslash escapes a backslash, newline or semicolon;
     * a\;b;c gives [a;b, c], and a trailing semicolon adds an empty last field. Any other escaped
     * character throws.
     */
    private String[] parseRow(String row) {
    	List parts = new ArrayList();
    	char[] chars = row.toCharArray();
    	StringBuffer sb = new StringBuffer();
    	
    	for (int i=0; i<chars.length; i++) {
    		char c = chars[i];
    		if (c == ';') {
    			parts.add(sb.toString());
    			sb = new StringBuffer();
    		} else if ((c == '\\') || (c == '\n')) {
    			// A newline not consumed by an escape ends the row, though readRow only inserts
    			// newlines after an escaping backslash.
    			if (c == '\n')
    				break;
    			i++;
    			c = chars[i];
    			if ((c == '\\') || (c == '\n') || (c == ';'))
    				sb.append(c);
    			else throw new IllegalStateException("Invalid escape sequence (\\" + c + ")");
    		} else {
    			sb.append(c);
    		}
    	}
		parts.add(sb.toString());
    	return (String[]) parts.toArray(new String[parts.size()]);
    }
    
    private int calculateCRCDelta(String row) throws IOException {
    	if (this.readInternal)
    		return 0;
		String line = row + "\r\n";
		byte[] lineArray = line.getBytes(this.encoding);
		for (int i = 0; i < lineArray.length; i++) {
			// Adding 256 and taking mod 256 maps the signed byte to 0..255. A first line A in
			// ASCII, at pos 1 with acc 0, adds 1*65 + 2*13 + 3*10 = 121, since CR LF is counted
			// after every line whatever the file uses.
			long delta = this.pos * ((lineArray[i] + 256) % 256);
			this.acc = (int) ((this.acc + delta) % 65536);
			this.pos++;
		}
		return this.acc;
	}

    private void verifyCRC(String crcLine, int crc) throws IOException {
    	if (this.readInternal)
    		return;
    	String[] components = StringUtil.split(crcLine, ';');
    	if (!"999".equals(components[0]))
    		throw new IllegalStateException("Footer code invalid. The file " + this.file.getCanonicalPath() + " does not appear to be a valid update file.");
    	int fileCrc = Integer.parseInt(components[1]);
    	if (crc != fileCrc)
    		throw new IllegalStateException("CRC for file " + this.file.getCanonicalPath() + " is invalid.");
    }
}
