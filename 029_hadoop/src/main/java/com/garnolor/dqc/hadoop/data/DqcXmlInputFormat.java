/*
 * Reads XML files as input records. The tag names stored by setTagNames are picked up through
 * useConf and passed to RowXmlReader, and the file encoding is detected from the XML content. Each
 * row is reduced to its first field. All splitting and positioning is done by the base class's
 * RecordReaderBase.
 */
package com.garnolor.dqc.hadoop.data;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLStreamException;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.mapreduce.InputSplit;
import org.apache.hadoop.mapreduce.TaskAttemptContext;

public class DqcXmlInputFormat extends FileInputFormatBase {

    private static final String TAGNAME = DqcXmlInputFormat.class.getName() + ".TAGNAME";

    private String[] tagNames;

    public static void setTagNames(Configuration conf, String[] tagNames) {
        conf.setStrings(TAGNAME, tagNames);
    }


    @Override
    protected void useConf(Configuration conf) {
        // This is null if setTagNames was never called on the configuration.
        tagNames = conf.getStrings(TAGNAME);
    }


    @Override
    protected RecordReaderBase createReaderImpl(InputSplit split, TaskAttemptContext context) throws Exception {

        // The base reader calls back into getEncoding, createReader and getData for everything
        // specific to XML.
        return new RecordReaderBase();
    }

    @Override
    protected String getEncoding(InputStream is) throws IOException {
        try {
            return DetectEncoding.detectXmlEncoding(is);
        } catch (XMLStreamException e) {
            throw new IOException(e);
        }
    }


    @Override
    protected IRowReader createReader(InputStream is, String fileEncoding) throws IOException {
        return new RowXmlReader(is, fileEncoding, tagNames);
    }

    @Override
    protected Object[] getData(String[] fields) {
        // Only the first field becomes record data. Any other fields are dropped, and an empty
        // array would throw here.
        return new Object[]{fields[0]};
    }
}
