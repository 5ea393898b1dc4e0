/*
 * Configures and runs an input step that parses a file according to a tree of structured members
 * and fields. The configuration side keeps the file name, the root member tree and an iterative
 * flag. It rebuilds the output endpoints from the tree whenever properties change, and it checks
 * that endpoint names are unique and that each string field has or inherits an encoding and
 * padding character. createComplexStep builds an Instance around the runtime form of the tree. Its
 * run opens the file and reads one top-level object or, when iterative, keeps reading until input
 * runs out or a read consumes nothing.
 */
package com.garnolor.dqc.tasks.io.gdr.reader;

import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.FileName;
import com.garnolor.dqc.commons.annotations.PropertyCategory;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.gdr.exception.GDRException;
import com.garnolor.dqc.gdr.input.DataStream;
import com.garnolor.dqc.gdr.input.IDataStream;
import com.garnolor.dqc.gdr.member.IHoldsPaddingCharacter;
import com.garnolor.dqc.gdr.output.IFieldData;
import com.garnolor.dqc.gdr.output.IMemberDataContainer;
import com.garnolor.dqc.gdr.output.IStructureData;
import com.garnolor.dqc.model.annotations.Algorithm;
import com.garnolor.dqc.model.annotations.AlgorithmCategory;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.flow.IQueueInputEndpoint;
import com.garnolor.dqc.model.elements.steps.ComplexStepBase;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.elements.steps.EndPointMapping;
import com.garnolor.dqc.model.elements.steps.IComplexStep;
import com.garnolor.dqc.model.elements.steps.StepConfigUtil;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.expressions.IExpressionCompiler;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.config.ComplexStepConfigBase;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderInstance;
import com.garnolor.dqc.tasks.common.hadoop.IMRStreamReaderStep;
import com.garnolor.dqc.tasks.io.gdr.reader.member.Field;
import com.garnolor.dqc.tasks.io.gdr.reader.member.IMember;
import com.garnolor.dqc.tasks.io.gdr.reader.member.IStructuredMember;
import com.garnolor.dqc.tasks.io.gdr.reader.member.StructuredMemberBase;
import com.garnolor.dqc.tasks.io.gdr.reader.reader.StringReader;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@Algorithm(
        largeIcon = "icons/GenericDataReader.large.png", smallIcon = "icons/GenericDataReader.small.png",
        category = @AlgorithmCategory("category.input")
)
public class GenericDataReader extends ComplexStepConfigBase implements IMRStreamReaderStep {

    /**
     * Read both by sourcePath and by Instance.run, which opens this path at runtime.
     */
    private String fileName = null;
    private boolean iterative = false;
    /**
     * May be null while the step is being configured; createComplexStep and readObject dereference
     * it directly, so it must be set before the step runs.
     */
    private IStructuredMember streams = null;
    /**
     * Cached result of onPropertiesChanged, the only place it is reassigned; it starts as an empty
     * array, so getEndpoints never returns null.
     */
    private EndPoint[] endpoints = new EndPoint[0];

    public GenericDataReader() {
        super("Fohjof0Joqvu+Fohjof0Dpqzcppl");
    }

    /**
     * The runtime tree is built once per created step, and together with the process file system
     * it is all the Instance needs to read.
     */
    public IComplexStep createComplexStep(EndPointMapping[] epm, IAlgorithmContext context) throws Exception {
        return new Instance(context.getProcessContext().getFileSystem(),
                this.streams.createRuntime(null, this, context.getProcessContext(), epm, 0));
    }

    @Override
    public IQueueInputEndpoint findInQueue(EndPoint ep, EndPointMapping[] epm, boolean required) {
        return super.findInQueue(ep, epm, required);
    }

    @Override
    public void onPropertiesChanged() {
        // Endpoints are collected again from scratch on each change, so members removed from the
        // tree lose their endpoints too; with no tree the array becomes empty.
        List<EndPoint> endpoints = new ArrayList<EndPoint>();
        if (streams != null) {
            streams.collectEndpoints(this, endpoints);
        }
        this.endpoints = endpoints.toArray(new EndPoint[endpoints.size()]);
    }

    @Override
    public EndPoint[] getEndpoints() {
        return endpoints;
    }

    @Override
    public IExpressionCompiler getCompilerFor(String path) {
        String[] pts = StepConfigUtil.splitPath(path);
        // Only paths whose first segment is "streams" go to the member tree, which continues from
        // segment index 1; any other path, or any path while no tree is set, falls back to the
        // base compiler.
        if (pts.length == 0 || !"streams".equals(pts[0]) || streams == null) {
            return super.getCompilerFor(path);
        }
        return streams.getCompiler(pts, 1, new DotSourceProvider());
    }
        
    @Override
    public void validateStep(IValidationContext ctx) {
        super.validateStep(ctx);

        if(streams != null) {
            // check for duplicate endpoint names
            List<EndPoint> endpoints = new ArrayList<>();
            streams.collectEndpoints(this, endpoints);
            Set<String> endpointNames = new HashSet<>(endpoints.size());
            for(EndPoint e : endpoints) {
                // Each repeat after the first occurrence adds its own error; for example, three
                // endpoints named "out" produce two messages.
                if(endpointNames.contains(e.getName())) {
                    ctx.addMessage(Severity.ERROR, "tasks.gdr.duplicate_endpoint_name", new String[] { e.getName() }, (String)null);
                } else {
                    endpointNames.add(e.getName());
                }
            }
            // check for given encoding and padding character
            validateInheritedAttributes(streams, ctx, new PathContext().addProperty("streams"), false, false);
        }
    }
    
    public String sourcePath() {
        return fileName;
    }
    
    /**
     * Walks the tree depth-first, carrying whether some ancestor structure already sets an
     * encoding and a padding character. Once both are known, nothing below can lack them, so the
     * walk stops early. A string field with neither an inherited value nor its own gets an error
     * at its reader's attribute path. A member that is neither a structure nor a field is rejected
     * with an exception.
     */
    private void validateInheritedAttributes(IMember member, IValidationContext ctx, PathContext path, boolean encoding, boolean paddingCharacter) {
        if(encoding && paddingCharacter) {
            return;
        }
        if(member instanceof IStructuredMember) {
            IStructuredMember m = (IStructuredMember)member;
            IMember[] children = m.getMembers();
            for(int i = 0; i < children.length; i++) {
                // The flags are OR-ed, so a value set on any ancestor stays inherited for the
                // whole subtree; the path gains members[i] at each level so messages point to the
                // exact child.
                validateInheritedAttributes(children[i], ctx, path.addProperty("members").addIndex(i), encoding || m.getEncoding() != null, paddingCharacter || m.getPaddingCharacter() != null);
            }
        } else if(member instanceof Field) {
            Field f = (Field)member;
            // Only string readers use encoding and padding character; fields with other readers
            // pass unchecked.
            if(f.getReader() instanceof StringReader) {
                StringReader r = (StringReader)f.getReader();
                if(!encoding && r.getEncoding() == null) {
                    ctx.addMessage(Severity.ERROR, "tasks.gdr.inherited_attribute_not_set", new String[] { "encoding" }, path.addProperty("reader").addProperty("encoding"));
                }
                if(!paddingCharacter && r.getPaddingCharacter() == null) {
                    ctx.addMessage(Severity.ERROR, "tasks.gdr.inherited_attribute_not_set", new String[] {"paddingCharacter" }, path.addProperty("reader").addProperty("paddingCharacter"));
                }
            }
        } else {
            throw new IllegalArgumentException();
        }
    }
    
    /**
     * Compares the padding character as entered with its parsed value. A one-character entry fails
     * only when it cannot be parsed. A longer entry must parse, and the result must fit one byte,
     * 0 to 255; a parsed value of 300, for example, reports the too-high error. When no padding
     * character is entered, nothing is checked.
     */
    public static void validatePaddingCharacter(IHoldsPaddingCharacter target, IValidationContext ctx, PathContext path) {
        if(target.getPaddingCharacter() != null) {
            if(target.getPaddingCharacter().length() == 1) {
                if(target.getPaddingCharacterInternal() == null) {
                    ctx.addMessage(Severity.ERROR, "tasks.gdr.padding_character_parse_error", null, path.addProperty("paddingCharacter"));
                }
            } else if(target.getPaddingCharacterInternal() == null) {
                ctx.addMessage(Severity.ERROR, "tasks.gdr.padding_character_parse_error", null, path.addProperty("paddingCharacter"));
            } else if(target.getPaddingCharacterInternal() < 0 || target.getPaddingCharacterInternal() > 255) {
                ctx.addMessage(Severity.ERROR, "tasks.gdr.padding_character_too_high_value", null, path.addProperty("paddingCharacter"));
            }
        }
    }

    /**
     * Runtime side of the step. run reads the configured file, while runStream accepts any input
     * stream. Settings such as the file name and the iterative flag are read through
     * GenericDataReader.this when reading starts.
     */
    public class Instance extends ComplexStepBase implements IMRStreamReaderInstance {

        private final IFileSystem fs;
        private final StructuredMemberBase.StructureStream streams;

        public Instance(IFileSystem fs, StructuredMemberBase.StructureStream streams) {
            this.fs = fs;
            this.streams = streams;
        }

        @Override
        public void run() throws Exception {
            runStream(new BufferedInputStream(fs.getResource(new Path(GenericDataReader.this.fileName)).getInputStream()));
        }

        public void runStream(InputStream is) throws Exception {
            IDataStream fds = null;
            try {
                fds = new DataStream(is, 10240);
                Container container = new Container(streams);
                // Non-iterative mode reads exactly one top-level object and ignores whatever
                // follows it.
                if(!GenericDataReader.this.isIterative()) {
                    GenericDataReader.this.readObject(fds, container);
                } else {
                    boolean read = true;
                    // Stops at end of input, or when a read consumes no bytes, which would
                    // otherwise repeat forever at the same offset.
                    while(read && fds.hasAvailable(1L)) {
                        read = GenericDataReader.this.readObject(fds, container);
                    }
                }
            } finally {
                if(fds != null) {
                    fds.close();
                }
                streams.finish();
            }
        }
    }
    
    /**
     * Reports progress by comparing stream offsets before and after one read: starting at 100 and
     * ending at 160 gives length 60 and true, while ending at 100 gives false.
     */
    private boolean readObject(IDataStream fds, Container container) throws IOException, GDRException {
        long start = fds.getOffset();
        streams.readContent(fds, container, null, null, false);
        long length = fds.getOffset() - start;
        return length > 0;
    }

    @Required
    @FileName(existing = true, write = false, sharedInput = true)
    @DisplayPriority(priority = 10)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    @Required
    @DisplayPriority(priority = 20)
    @PropertyCategory(value = "propertyCategory.parameters", priority = 10)
    public IStructuredMember getStreams() {
        return streams;
    }

    public void setStreams(IStructuredMember streams) {
        this.streams = streams;
    }

    public boolean isIterative() {
        return iterative;
    }

    public void setIterative(boolean iterative) {
        this.iterative = iterative;
    }

    /**
     * Top-level sink passed to the tree: it returns the root structure when that structure is
     * appended, rejects fields at top level, and returns null for any field lookup because the top
     * level holds no values.
     */
    private static class Container implements IMemberDataContainer {

        private StructuredMemberBase.StructureStream root;

        private Container(StructuredMemberBase.StructureStream root) {
            this.root = root;
        }

        public IStructureData appendStructure(com.garnolor.dqc.gdr.member.IStructuredMember md, long offset) throws IOException {
            // The match is by name only; a structure with any other name is an error.
            if(root.getName().equals(md.getName())) {
                return root;
            } else {
                throw new IllegalStateException("Attempting to append an unknown structure: " + md.getName());
            }
        }

        public IFieldData appendField(com.garnolor.dqc.gdr.member.Field md, Object value, long offset, long size) throws IOException {
            throw new IllegalStateException("Appending fields on top level is not allowed.");
        }

        public Object getFieldValue(String name) {
            return null;
        }
    }
}
