/*
 * Runs an XML reader step as a map-reduce input in one of two ways. When the reader has no
 * namespaces, the constructor cuts each records output's root path down to a bare tag name. The
 * job then uses DqcXmlInputFormat with those tags, each input row's string goes to the instance's
 * mrProcess, and mrFinish runs at the end. With namespaces, tagNames stays null and the file is
 * read as a byte stream through StreamReaderWrap's runtime.
 */
package com.garnolor.dqc.hadoop.plan;

import com.garnolor.dqc.commons.annotations.DoNotDocument;
import com.garnolor.dqc.commons.annotations.Invisible;
import com.garnolor.dqc.commons.util.xml.xpath.XPathRuntime;
import com.garnolor.dqc.hadoop.data.DqcXmlInputFormat;
import com.garnolor.dqc.hadoop.data.StreamInputFormat;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.tasks.common.hadoop.IMRInput;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderInstance;
import com.garnolor.dqc.tasks.common.hadoop.MRInputRuntimeBase;
import com.garnolor.dqc.tasks.common.hadoop.StepConfigWrap;
import com.garnolor.dqc.tasks.io.xml.reader.PrefixNamespacePair;
import com.garnolor.dqc.tasks.io.xml.reader.RecordsOutput;
import com.garnolor.dqc.tasks.io.xml.reader.XmlReader;

import org.apache.hadoop.mapreduce.Job;

@Invisible
@DoNotDocument
public class XmlReaderWrap extends StepConfigWrap<XmlReader> implements IMRFileEndPointStep {
    /**
     * Null selects stream mode; otherwise it holds one tag per records output, in the same order.
     */
    private final String[] tagNames;

    public XmlReaderWrap() {
        this(null);
    }

    public XmlReaderWrap(XmlReader config) {
        super(config);
        if (config != null) {
            PrefixNamespacePair[] ns = config.getNamespaces();
            if (ns == null || ns.length == 0) {
                RecordsOutput[] ros = config.getRecordsOutputs();
                tagNames = new String[ros.length];
                for (int i = 0; i < ros.length; i++) {
                    // The last element of the split root path is kept, and any prefix before a
                    // colon at index 1 or later is dropped, so "ns:row" becomes "row"; a colon at
                    // index 0 is left in place.
                    String[] xp = XPathRuntime.splitPath(ros[i].getRowsRootXPath());
                    String tag = xp[xp.length - 1];
                    int p = tag.indexOf(':');
                    if (p > 0) {
                        tag = tag.substring(p + 1);
                    }
                    tagNames[i] = tag;
                    // Each records output is rewritten to use the bare tag, and the changed array
                    // is set back on the config.
                    ros[i].setRowsRootXPath(tag);
                }
                config.setRecordsOutputs(ros);
            } else {
                tagNames = null;
            }
        } else {
            tagNames = null;
        }
    }

    @Override
    public boolean input() {
        return true;
    }

    @Override
    public IMRConfigurator configurator() {
        return new IMRConfigurator() {
            @Override
            public void configure(Job job, String param) throws Exception {
                // tagNames is fixed in the constructor, so the format chosen here matches the
                // runtime chosen in createComplexStep.
                if (tagNames == null) {
                    job.setInputFormatClass(StreamInputFormat.class);
                } else {
                    job.setInputFormatClass(DqcXmlInputFormat.class);
                    DqcXmlInputFormat.setTagNames(job.getConfiguration(), tagNames);
                }
            }
        };
    }

    @Override
    public String fileName() {
        return config.getFileName();
    }

    @Override
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        if (tagNames == null) {
            IMRStreamReaderInstance inst = new XmlReader.TheInstance(config, epm, context, false);
            return new StreamReaderWrap.StreamReaderRuntime(inst);
        }
        XmlReader.TheInstance inst = new XmlReader.TheInstance(config, epm, context, true);
        return new StepRuntime(inst);
    }

    private static class StepRuntime extends MRInputRuntimeBase {
        private final XmlReader.TheInstance inst;

        private StepRuntime(XmlReader.TheInstance inst) {
            this.inst = inst;
        }

        protected void runStandard() throws Exception {
        }

        protected void runMR(IMRInput input) throws Exception {
            Object[] row;
            // Column 0 of each row is a string, handed to mrProcess in arrival order.
            while ((row = input.getInputRow() ) != null) {
                inst.mrProcess((String) row[0]);
            }
        }

        @Override
        protected void finish() throws Exception {
            inst.mrFinish();
        }
    }
}
