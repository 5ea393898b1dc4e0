/*
 * Configures and runs an address-verification step backed by the Loqate native library, with one
 * input endpoint and one output endpoint whose record format tracks the input's. The outer class
 * holds the settings: data folder, default country, geocoding flag, input and output element
 * mappings and server options. `validate` checks that the data folder contains a loqate.ini file.
 * At run time a subclass builds an `AbstractInstance`, which applies the options, picks the
 * process list, initialises the server from the local data folder, opens a session, binds fields
 * and registers itself for disposal. For each record, `processRecord` fills and runs the native
 * input, `enrichRecord` copies chosen result fields into an output row, and `dispose` releases
 * every native object.
 */
package com.garnolor.dqc.loqate;

import com.garnolor.dqc.commons.annotations.DisableProtocol;
import com.garnolor.dqc.commons.annotations.Expanded;
import com.garnolor.dqc.commons.annotations.FolderName;
import com.garnolor.dqc.commons.annotations.PropertyTab;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.paths.Path;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.commons.util.StringEscapes;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.IMarkupWriter;
import com.garnolor.dqc.commons.util.xml.IndentingXmlWriter;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.EndPoint;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidatedConfigElement;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.resources.ILocalResource;
import com.garnolor.dqc.resources.IResource;
import com.garnolor.dqc.resources.ResourcePathException;
import com.garnolor.dqc.resources.local.IFileSystem;
import com.garnolor.dqc.tasks.common.config.GeneralStepConfigBase;
import com.loqate.lqtInputRecord;
import com.loqate.lqtProcessList;
import com.loqate.lqtProcessOptions;
import com.loqate.lqtProcessResult;
import com.loqate.lqtServer;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * An abstract Loqate algorithm.
 *
 */
public abstract class AbstractLoqateAlgorithm extends GeneralStepConfigBase
            implements IValidatedConfigElement {
    protected final EndPoint in  = new EndPoint(this, "in",  true, false, 1);
    protected final EndPoint out = new EndPoint(this, "out", false, false, 1);

    private String dataFolder;
    private boolean geocoding = false;
    private String defaultCountry = null;
    /**
     * The element arrays start empty, and their setters turn null into an empty array, so the
     * runtime loops over them need no null check.
     */
    private AddressInputElement[] inputElements = new AddressInputElement[0];
    private AddressOutputElement[] outputElements = new AddressOutputElement[0];
    private OptionElement[] serverOptions = new OptionElement[0];

    /**
     * Create a new instance of a Loqate algorithm.
     * 
     * @param modules the modules
     */
    protected AbstractLoqateAlgorithm(String modules) {
        super(modules);
        
        // Copies every input format change onto the output endpoint, so the output bindings built
        // in `AbstractInstance` resolve columns against the same format the records arrive with.
        in.addRecordFormatListener(new IRecordFormatListener() {
            @Override
            public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
                out.setRecordFormat(newFormat);
            }
        });
    }
    
    @Override
    public EndPoint[] getEndpoints() {
        // Builds a new array on each call, input first and output second.
        return new EndPoint[] { in, out };
    }
    
    @Override
    public void validate(IValidationContext ctx, PathContext path) {
        // An empty or unresolvable folder setting makes the helper return null, and then no
        // message is added here.
        IResource df = getDataFolder(ctx.getValidateContext().getModelContext().getFileSystem());
        if (df != null) {
            IResource iniFile = df.getChildResource("loqate.ini");
            try {
                // The folder counts as valid only if it contains a loqate.ini file. An
                // `IOException` while checking gives the same error as a missing file, tied to the
                // `dataFolder` property path.
                if (!iniFile.isFile()) {
                    ctx.addMessage(Severity.ERROR, "loqate.dataFolder.invalid", 
                            new Object[] { dataFolder }, 
                            path.addProperty("dataFolder").getPath());
                }
            } catch (IOException e) {
                ctx.addMessage(Severity.ERROR, "loqate.dataFolder.invalid",
                        new Object[] { dataFolder }, 
                        path.addProperty("dataFolder").getPath());
            }
        }
    }

    /**
     * @return the data folder 
     */
    @Required
    @FolderName
    @DisableProtocol(resource = true)
    public String getDataFolder() {
        return dataFolder;
    }

    /**
     * @param pDataFolder the data folder to set
     */
    public void setDataFolder(String pDataFolder) {
        this.dataFolder = pDataFolder;
    }

    /**
     * @return the defaultCountry
     */
    public String getDefaultCountry() {
        return defaultCountry;
    }

    /**
     * @param pDefaultCountry the defaultCountry to set
     */
    public void setDefaultCountry(String pDefaultCountry) {
        this.defaultCountry = pDefaultCountry;
    }

    /**
     * @return the geocoding
     */
    public boolean isGeocoding() {
        return geocoding;
    }

    /**
     * @param pGeocoding the geocoding to set
     */
    public void setGeocoding(boolean pGeocoding) {
        this.geocoding = pGeocoding;
    }

    /**
     * @return the inputElements
     */
    @Required
    public AddressInputElement[] getInputElements() {
        return inputElements;
    }

    /**
     * @param pInputElements the inputElements to set
     */
    public void setInputElements(AddressInputElement[] pInputElements) {
        this.inputElements = pInputElements == null ? new AddressInputElement[0] : pInputElements;
    }

    /**
     * @return the outputElements
     */
    @Required
    public AddressOutputElement[] getOutputElements() {
        return outputElements;
    }

    /**
     * @param pOutputElements the outputElements to set
     */
    public void setOutputElements(AddressOutputElement[] pOutputElements) {
        this.outputElements = pOutputElements == null ? new AddressOutputElement[0] : pOutputElements;
    }

    /**
     * @return the serverOptions
     */
    @Expanded
    @PropertyTab("loqate.tab.advanced")
    public OptionElement[] getServerOptions() {
        return serverOptions;
    }

    /**
     * @param pServerOptions the serverOptions to set
     */
    public void setServerOptions(OptionElement[] pServerOptions) {
        // Null becomes an empty array, the same as for the input and output element setters.
        this.serverOptions = pServerOptions == null ? new OptionElement[0]  : pServerOptions;
    }

    private IResource getDataFolder(IFileSystem fs) {
        // The trimmed value only decides whether a folder is set. The path itself is built from
        // the stored value.
        String df = StringUtil.trimToNull(dataFolder);
        if (df == null) {
            return null;
        } else {
            try {
                return fs.getResource(new Path(dataFolder));
            } catch (ResourcePathException e) {
                return null;
            }
        }
    }

    /**
     * Runtime instance of the algorithm.
     */
    protected abstract class AbstractInstance implements IDisposableHandler {
        /**
         * Runtime property key that names the file for the XML debug log. When the property is
         * unset, no log is written.
         */
        private static final String DEBUG_OUT_PROP = "loqate.debugLog";

        /**
         * Native Loqate objects are created once per instance and reused for every record. All of
         * them are released in `dispose`.
         */
        private final lqtServer srv;
        private final lqtProcessList lst;
        private final lqtProcessOptions opts;
        private final lqtInputRecord rec;
        private final lqtProcessResult res;
        /**
         * Handle returned by `srv.open()`, later passed to `srv.close` in `dispose`.
         */
        private final int session;
        private final IRecordFormat fmt;
        private final FieldBinding[] inputBinds;
        private final FieldBinding[] outputBinds;
        private final IMarkupWriter debugWriter;

        protected AbstractInstance(
                IAlgorithmContext ac, 
                Integer maxResults,
                boolean cass
        ) throws Exception {
            // Load the native library. It must be placed at java.library.path.
            System.loadLibrary("lqtjava");
            
            // Construct loqate algorithm.
            srv = lqtServer.create();
            lst = lqtProcessList.create();
            opts = lqtProcessOptions.create();
            rec = lqtInputRecord.create();
            res = lqtProcessResult.create();
            IProcessContext pc = ac.getProcessContext();
            IFileSystem fs = pc.getFileSystem();

            // The debug log path comes from the runtime properties, not from the step
            // configuration. When it is absent, `debugWriter` stays null and every debug write is
            // skipped.
            String debugFile = ac.getPerformanceSettings().getRuntimeProperties().getStringProperty(DEBUG_OUT_PROP, null);
            if (debugFile == null) {
                debugWriter = null;
            } else {
                // Resolved through the process file system. The writer stays open until `dispose`
                // writes the closing root tag and closes it.
                debugWriter = new IndentingXmlWriter(
                    new BufferedOutputStream(new FileOutputStream(fs.getFile(debugFile))),
                    "utf-8", "\t", true);
            }

            // Set server options.
            for (OptionElement oe : serverOptions) {
                OptionName on = OptionName.getByName(oe.getOption());
                // Options whose trimmed value is null are not passed to the server, so the server
                // keeps its own setting for them.
                String ov = StringEscapes.unescape(StringUtil.trimToNull(oe.getValue()));
                if (ov != null) {
                    // A log file name is made absolute through the process file system. Setting it
                    // also turns on LogInput and LogOutput in the process options shared by every
                    // process added below.
                    if (on == OptionName.LogFileName) {
                        srv.setOption(on.getName(), fs.getFile(ov).getAbsolutePath());
                        opts.set("LogInput", "yes");
                        opts.set("LogOutput", "yes");
                    } else {
                        srv.setOption(on.getName(), ov);
                    }
                }
            }
            // Only a null country is skipped; any other value, even an empty one, is passed to the
            // server.
            if (defaultCountry != null) {
                srv.setOption("defaultCountry", defaultCountry);
            }
            
            // Set process options.
            int mres = maxResults == null ? -1 : maxResults.intValue();
            if (cass) {
                lst.add("CASS", opts);
                if (mres >= 1) {
                    srv.setOption("MaxResults", String.valueOf(mres));
                }
            } else if (mres <= 1 && mres >= 0) {
                lst.add("Verify", opts);
            } else {
                lst.add("Search", opts);
                if (mres >= 1) {
                    srv.setOption("MaxResults", String.valueOf(mres));
                }
            }
            // Geocode is appended after the main process and shares the same options object.
            if (geocoding) {
                lst.add("Geocode", opts);
            }

            // Initialize.
            srv.init(getLocalDataFolderPath(fs));

            // Written after `srv.init`, so the logged version and option values are the ones the
            // initialised server reports. The root debugLog tag is left open here.
            if (debugWriter != null) {
                debugWriter.startTag("debugLog", null);

                debugWriter.startTag("server", Collections.singletonMap("version",  srv.getVersion()));
                // Logs every known option name, not only the configured ones.
                for (OptionName on : OptionName.values()) {
                    debugWriter.startTag("option", Collections.singletonMap("name", on.getName()));
                    debugWriter.text(srv.getOption(on.getName()));
                    debugWriter.endTag("option");
                }
                debugWriter.endTag("server");
            }

            // Open session.
            session = srv.open();
            
            // Generate field bindings.
            fmt = out.getRecordFormat();
            // Each input column expression is compiled to a STRING expression and instantiated
            // against the process context. `processRecord` evaluates them once per record.
            inputBinds = new FieldBinding[inputElements.length];
            for (int i = 0; i < inputElements.length; i++) {
                inputBinds[i] = new FieldBinding(
                    inputElements[i].getElementName(), 
                    inputElements[i].getColumn().compile(DataTypeEnum.STRING).createInstance(pc));
            }
            // Output bindings are write-mode string bindings on the output format. Each one writes
            // the result field with the element's name into the element's column.
            outputBinds = new FieldBinding[outputElements.length];
            for (int i = 0; i < outputElements.length; i++) {
                outputBinds[i] = new FieldBinding(
                    outputElements[i].getElementName(), 
                    fmt.createStringBinding(outputElements[i].getColumn(), AccessMode.WRITE));
            }

            // Register.
            pc.addDisposableHandler(this);
        }

        /**
         * Needs the folder to exist and to adapt to a local resource, because `srv.init` receives
         * an absolute file path string. Either failure throws `IllegalStateException`, the case
         * `validate` reports ahead of time.
         */
        private String getLocalDataFolderPath(IFileSystem fs) throws IOException {
            IResource res = getDataFolder(fs);
            if (res != null && res.exists()) {
                ILocalResource lr = res.adaptTo(ILocalResource.class);
                if (lr == null) {
                    throw new IllegalStateException(
                        "Data folder is supposed to be local resource! Has it been validated?");
                }
                return lr.getFile().getAbsolutePath();
            } else {
                throw new IllegalStateException("No or invalid data folder. Has it been validated?");
            }
        }
        
        @Override
        public void dispose() throws Exception {
            // Ends the root tag opened in the constructor before closing, so the log is a complete
            // document.
            if (debugWriter != null) {
                debugWriter.endTag("debugLog");
                debugWriter.close();
            }
            // Release order: close the session, destroy the process list and options, shut the
            // server down, destroy the input record and result, and destroy the server last.
            srv.close(session);
            lqtProcessList.destroy(lst);
            lqtProcessOptions.destroy(opts);
            srv.shutdown();
            lqtInputRecord.destroy(rec);
            lqtProcessResult.destroy(res);
            lqtServer.destroy(srv);
        }
        
        /**
         * Process an input record by Loqate.
         * 
         * @param record input record
         * @return the lqt result
         */
        protected lqtProcessResult processRecord(IRecord record) {
            // Expression instances evaluate against an array of records, so the single input
            // record is wrapped.
            IRecord[] recA = new IRecord[] { record };
            // Clearing is needed because null-valued inputs are skipped rather than written, so
            // without it a field from the previous record could carry over.
            rec.clear();
            for (FieldBinding fb : inputBinds) {
                fb.set(rec, recA);
            }
            // Results are written into the shared `res`, and the same object is returned on every
            // call. A caller must read it before the next `processRecord` overwrites it.
            srv.process(rec, lst, res);
            writeDebug();
            return res;
        }
        
        /**
         * Fill result fields to output record.
         * 
         * @param res lqt result
         * @param i result index
         * @param row row to fill
         */
        protected void enrichRecord(lqtProcessResult res, long i, IRecord row) {
            // `i` selects one result, from 0 to the result count minus 1. Each output binding
            // copies that result's field named by its element into the row.
            for (FieldBinding fb : outputBinds) {
                fb.set(res, i, row);
            }
        }
        
        /**
         * Appends one record element per processed record. It holds the input fields as the native
         * record holds them, then the result count, accuracy code, status and last error, then
         * each result's fields with info, match score and status.
         */
        private void writeDebug() {
            if (debugWriter == null) {
                return;
            }
            // Write failures are ignored, so a broken debug log does not stop record processing.
            try {
                // One attribute map is reused and cleared before each new set of attributes.
                Map<String, String> att = new HashMap<String, String>();
                debugWriter.startTag("record", null);
                
                debugWriter.startTag("input", null);
                for (FieldBinding fb : inputBinds) {
                    att.put("name", fb.name);
                    debugWriter.startTag("field", att);
                    debugWriter.text(rec.get(fb.name));
                    debugWriter.endTag("field");
                }
                debugWriter.endTag("input");

                long n = res.getCount();
                att.clear();
                att.put("resultCount", String.valueOf(n));
                att.put("accuracyCode", res.getAccuracyCode());
                att.put("status", String.valueOf(res.getStatus()));
                att.put("lastError", String.valueOf(res.getLastError()));
                debugWriter.startTag("results", att);
                for (long i = 0; i < n; i++) {
                    debugWriter.startTag("result", null);
                    long m = res.getFieldCount(i);
                    for (long j = 0; j < m; j++) {
                        String fn = res.getFieldName(i, j);
                        if (!"_L".equals(fn)) {
                            att.clear();
                            att.put("name", fn);
                            att.put("info", res.getFieldInfo(i, fn));
                            att.put("matchScore", String.valueOf(res.getFieldMatchscore(i, fn)));
                            att.put("status", String.valueOf(res.getFieldStatus(i, fn)));
                            debugWriter.startTag("field", att);
                            debugWriter.text(res.getField(i, fn));
                            debugWriter.endTag("field");
                        }
                    }
                    debugWriter.endTag("result");
                }
                debugWriter.endTag("results");
                
                debugWriter.endTag("record");
            } catch (IOException e) {
                // Nop.
            }
            
        }
    }
    
    /**
     * Pairs a Loqate element name with either an input expression or an output string binding.
     * Exactly one of `expr` and `bind` is non-null, depending on the constructor used, and each
     * `set` overload does nothing for the other kind.
     */
    private static class FieldBinding {
        private final String name;
        private final IExpression.IExpressionInstance expr;
        private final StringBinding bind;
        
        private FieldBinding(String name, IExpression.IExpressionInstance expr) {
            this.name = name;
            this.expr = expr;
            this.bind = null;
        }
        
        private FieldBinding(String name, StringBinding bind) {
            this.name = name;
            this.expr = null;
            this.bind = bind;
        }
        
        private void set(lqtInputRecord lqtInput, IRecord[] rec) {
            if (expr != null) {
                // The cast holds because input expressions are compiled with the STRING type. A
                // null value leaves the native field unset.
                String v = (String) expr.evaluate(rec);
                if (v != null) {
                    lqtInput.set(name, v);
                }
            }
        }
        
        private void set(lqtProcessResult lqtResult, long num, IRecord rec) {
            if (bind != null) {
                // Reads the named field of result `num` and writes it as a string into the row.
                bind.setString(rec, lqtResult.getField(num, name));
            }
        }
    }
}
