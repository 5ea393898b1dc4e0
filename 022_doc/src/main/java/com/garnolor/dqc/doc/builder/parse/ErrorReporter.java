/*
 * Errors are kept in insertion order and rendered as text. Each Error keeps the file, the message,
 * an optional position and an optional cause, and the position is printed only when both line and
 * column are positive.
 */
package com.garnolor.dqc.doc.builder.parse;

import com.garnolor.dqc.commons.util.AssertUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The parser may complain about some errors in the xml file.
 * Class collecting all complaints.
 */
public class ErrorReporter {
    
    private final List<Error> errors = new ArrayList<Error>();
    
    /**
     * Records the error with line and column 0, which toString treats as having no position.
     */
    public void addError(String sf, String message, Throwable e) {
        AssertUtil.assertNotNull(sf, "no source file?");
        AssertUtil.assertNotNull(message, "no message?");
        errors.add(new Error(sf, message, 0,0, e));
    }

    public void addError(String sf, String message, int column, int line, Throwable e) {
        AssertUtil.assertNotNull(sf, "no source file?");
        AssertUtil.assertNotNull(message, "no message?");
        errors.add(new Error(sf, message, line, column, e));
    }
    
    public boolean isEmpty() {
        return errors.isEmpty();
    }
    
    /**
     * Returns a new array each time, so changing it does not change the stored list.
     */
    public Error[] getErrors() {
        return errors.toArray(new Error[errors.size()]);
    }

    static public class Error {

        private final String sourceFile;
        private final String message;
        private final Throwable e;
        private final int line;
        private final int column;
        
        private Error(String sourceFile, String message, int line, int column, Throwable e) {
            this.sourceFile = sourceFile;
            this.message = message;
            this.line = line;
            this.e = e;
            this.column = column;
        }
        private Error(String sourceFile, String message) {
            this(sourceFile, message, 0,0, null);
        }
        
        public String getMessage() {
            return message;
        }
        
        @Override
        public String toString() {
            StringBuilder b = new StringBuilder();
            b.append("Error in " + sourceFile);
            if (line > 0 && column > 0) {
                b.append(':').append(line).append(',').append(column);
            }
            b.append('\n');
            b.append(' ').append(message);
            if (e != null) {
                b.append(" ");
                String msg = e.getLocalizedMessage();
                if (msg != null) {
                    b.append(msg);
                } else {
                    b.append(e.getClass().getName());
                }
            }
            return b.toString();
        }
    }

    /**
     * Prefixes each error with "* " and separates errors with newlines, with none after the last.
     */
    @Override
    public String toString() {
        if (isEmpty()) {
            return "(Empty error list)";
        }
        StringBuffer sb = new StringBuffer();
        Iterator<Error> iter = errors.iterator();
        while (iter.hasNext()) {
            Error err = iter.next();
            sb.append("* ").append(err.toString());
            if (iter.hasNext()) {
                sb.append("\n");
            }
        }
        return sb.toString();
    }

}
