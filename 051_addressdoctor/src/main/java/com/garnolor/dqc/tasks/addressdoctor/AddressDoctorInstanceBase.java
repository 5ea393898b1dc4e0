/*
 * Copies record columns into an AddressDoctor AddressObject and copies results back, for one
 * algorithm instance. The constructor builds input, output and result-parameter bindings from the
 * configuration and takes a use of the process-wide AddressDoctorSingleton for the configured
 * etalon folder. It also prepares the AddressObject parameters XML and picks a debug writer.
 * Subclasses get objects through createNewAddressObject, call processAddress per record to fill
 * inputs, run AddressDoctor and score the process status, then call getAO per result index to
 * write outputs and element scores. dispose closes the debug log and gives back this instance's
 * use of the singleton.
 */
package com.garnolor.dqc.tasks.addressdoctor;

import com.addressdoctor.AddressDoctor;
import com.addressdoctor.AddressDoctorException;
import com.addressdoctor.AddressObject;
import com.garnolor.dqc.commons.shareddata.IDataHandle;
import com.garnolor.dqc.commons.shareddata.IDisposableHandler;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.commons.util.xml.XmlDomUtil;
import com.garnolor.dqc.commons.util.xml.XmlPrinter;
import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.StringBinding;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.model.environment.IAlgorithmContext;
import com.garnolor.dqc.model.environment.IProcessContext;
import com.garnolor.dqc.model.expressions.util.IExpression;
import com.garnolor.dqc.tasks.common.config.StepCreationHelper;
import com.garnolor.dqc.tasks.common.scoring.ScoreExplanation;
import com.garnolor.dqc.tasks.common.scoring.ScorerInstance;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Element;
import org.xml.sax.SAXException;

public abstract class AddressDoctorInstanceBase implements IDisposableHandler {
    /**
     * Runtime property naming a debug file; when set, the global configuration, each object's
     * parameters and each processed address's input and result XML are logged there.
     */
    private static final String DEBUG_OUT_PROP = "addressDoctor.debugLog";
    private static final String PROCESS_STATUS_PARM = "ProcessStatus";
    private static final String ATTR_MODE = "Mode";
    private static final String MODE_BATCH = "BATCH";
    private static final String MODE_INTERACTIVE = "INTERACTIVE";

    /**
     * One binding per configured input element; each evaluates an expression on the record and
     * sets one AddressObject element.
     */
    private final InputBinding[] inputBindings;
    private final OutputBinding[] outputBindings;
    /**
     * Result parameters are read like output elements, but their item number is 0.
     */
    private final OutputBinding[] resultBindings;
    private final StringBinding bProcessStatus;
    private final AddressDoctorSingleton addressDoctorSingleton;
    private final String aoParams;

    private final ScorerInstance si;
    private final ScorerInstance elementSi;
    /**
     * Maps the ProcessStatus result value to the score bit recorded through si; a status missing
     * from the map is still written to the status column but scores nothing.
     */
    private static final Map<String, ScoreExplanation> STATUS_TO_BIT = createStatusToBitMap();

    /**
     * Either a no-op DebugWriter or a file-backed DebugWriterImpl, so call sites never need a null
     * check.
     */
    private final DebugWriter debugWriter;

    protected AddressDoctorInstanceBase(AbstractAddressDoctorAlgorithm cfg, boolean interactiveMode, IRecordFormat fmt, IAlgorithmContext ac) throws Exception {
        IProcessContext pc = ac.getProcessContext();

        AddressInputElement[] ies = cfg.getInputElements();
        inputBindings = new InputBinding[ies.length];
        for (int i = 0; i < ies.length; i++) {
            // The whole ies array is passed so the binding can find its 1-based item number among
            // the elements that share its name.
            inputBindings[i] = new InputBinding(new AddressObjectBinding(ies[i], ies), ies[i].getColumn(), pc);
        }

        AddressOutputElement[] oes = cfg.getOutputElements();
        outputBindings = new OutputBinding[oes.length];
        for (int i = 0; i < oes.length; i++) {
            outputBindings[i] = new OutputBinding(new AddressObjectBinding(oes[i], oes), oes[i].getColumn(), fmt);
        }

        AddressResultParameter[] rps = cfg.getResultParameters();
        resultBindings = new OutputBinding[rps.length];
        for (int i = 0; i < rps.length; i++) {
            resultBindings[i] = new OutputBinding(new AddressObjectBinding(rps[i]), rps[i].getColumn(), fmt);
        }

        bProcessStatus = (StringBinding) StepCreationHelper.createBinding(fmt, cfg.getProcessStatus(), AccessMode.WRITE, StringBinding.NO_BINDING);

        si = cfg.getScorer().createInstance(fmt);
        elementSi = cfg.getElementScorer().createInstance(fmt);

        // Made canonical because the singleton compares folders with equals; two spellings of the
        // same folder then count as one etalon and do not force a reinitialize.
        File etalon = pc.getFileSystem().getFile(cfg.getEtalonFolder()).getCanonicalFile();
        IDataHandle adsdh = pc.getSharedData(AddressDoctorSingleton.CREATOR);
        addressDoctorSingleton = (AddressDoctorSingleton) adsdh.getData();
        // Registers one use of the engine; the matching stopUse call is in dispose.
        addressDoctorSingleton.startUse(etalon);

        // AddressObject parameters file handling
        String paramFileName = StringUtil.trimToNull(cfg.getParametersFile());
        // A user parameters file keeps its own Process Mode when one is set; without a file, a
        // minimal XML that holds only the mode is used.
        if (paramFileName != null) {
            aoParams = loadAndAdjustParamsXML(pc.getFileSystem().getFile(paramFileName), interactiveMode);
        } else {
            aoParams = createSimpleParamsXML(interactiveMode);
        }

        String debugFile = ac.getPerformanceSettings().getRuntimeProperties().getStringProperty(DEBUG_OUT_PROP, null);
        if (debugFile != null) {
            // The file is written as UTF-8, which matches the encoding that the log's XML prolog
            // declares.
            debugWriter = new DebugWriterImpl(new OutputStreamWriter(new BufferedOutputStream(new FileOutputStream(debugFile)), "UTF-8"));
        } else {
            debugWriter = new DebugWriter();
        }
        // Runs after startUse, so the configuration it logs is the one that was just initialized.
        debugWriter.writeGlobalInfo();

        // This instance is registered first and the shared data handle second.
        pc.addDisposableHandler(this);
        pc.addDisposableHandler(adsdh);
    }

    /**
     * Clears the object, loads it from the record, runs AddressDoctor, scores the ProcessStatus
     * and returns the result count. Only the exception numbered 1502 is absorbed: the record gets
     * the no-country bit and status N1, which is the same pair the status map gives N1, and 0 is
     * returned. Any other AddressDoctorException propagates to the caller.
     */
    protected int processAddress(IRecord record, AddressObject addressObject) throws AddressDoctorException, IOException {
        // Clearing comes first because blank inputs are skipped by the binding, so without it a
        // blank field would keep the previous record's value.
        addressObject.clearData();
        setAO(record, addressObject);
        try {
            AddressDoctor.process(addressObject);
            debugWriter.writeParsingInfo(addressObject);
        } catch (AddressDoctorException e) {
            if (e.getNumber() == 1502) { //No country found
                debugWriter.writeParsingInfo(addressObject);
                si.score(record, AddressDoctorAlgorithm.ADDR_NO_COUNTRY_FOUND.bitMask);
                bProcessStatus.set(record, "N1");
                return 0; //This is not a "real" exception, just an unprocessed record
            } else {
                throw e;
            }
        }

        // Reached only after process returned without an exception.
        scoreStatus(record, addressObject);
        return addressObject.getResultCount();
    }

    // basic record status scoring
    private void scoreStatus(IRecord record, AddressObject addressObject) throws AddressDoctorException {
        // Example: the status V3 is written to the status column and looks up ADDR_CORRECTED,
        // whose bitMask is then scored.
        String status = addressObject.getResultParameter(PROCESS_STATUS_PARM);
        bProcessStatus.set(record, status);

        ScoreExplanation se = STATUS_TO_BIT.get(status);
        if (se != null) {
            si.score(record, se.bitMask);
        }
    }

    private void setAO(IRecord record, AddressObject addressObject) throws AddressDoctorException {
        // evaluate takes a record array, so the single record is wrapped once and shared by every
        // input binding.
        IRecord[] recA = new IRecord[]{record};
        for (int i = 0; i < inputBindings.length; i++) {
            inputBindings[i].process(addressObject, recA);
        }
    }

    /**
     * Copies result resIndex into the record: output elements first, then result parameters, then
     * the element score bits computed for that same result.
     */
    protected void getAO(int resIndex, IRecord record, AddressObject addressObject) throws AddressDoctorException {
        for (int i = 0; i < outputBindings.length; i++) {
            outputBindings[i].process(addressObject, resIndex, record);
        }
        for (int i = 0; i < resultBindings.length; i++) {
            resultBindings[i].process(addressObject, resIndex, record);
        }

        // element scoring
        int elementBits = AddressDoctorElementScoring.getElementScoreBits(addressObject, resIndex);
        // Element score bits go to the separate element scorer, not to si.
        elementSi.score(record, elementBits);
    }

    /**
     * The object comes from the singleton, which tracks it so that deinitialize can release it;
     * the parameters XML prepared in the constructor is applied before the object is logged.
     */
    protected AddressObject createNewAddressObject() throws AddressDoctorException, IOException {
        AddressObject ao = addressDoctorSingleton.getAddressObject();
        ao.setParametersXML(aoParams, null);
        debugWriter.writeAddressObjectInfo(ao);
        return ao;
    }

    /**
     * Parses the user file and passes true when fetching Process, while Input and Result are
     * looked up with false and are created when absent.
     */
    private static String loadAndAdjustParamsXML(File file, boolean interactiveMode) throws IOException, SAXException {
        Element root = XmlDomUtil.createRootElement(file);
        Element process = XmlDomUtil.getSingleChild(root, "Process", true);
        // Mode is filled in only when it is blank, so a mode written in the file wins over
        // interactiveMode.
        if (StringUtil.trimToNull(process.getAttribute(ATTR_MODE)) == null) {
            process.setAttribute(ATTR_MODE, interactiveMode ? MODE_INTERACTIVE : MODE_BATCH);
        }

        // Both Input and Result are set to UTF-16, replacing any Encoding value from the file.
        ensureUtf16Encoding(root, "Input");
        ensureUtf16Encoding(root, "Result");

        StringWriter sw = new StringWriter();
        XmlPrinter.write(root, "UTF-8", sw);
        return sw.toString();
    }

    /**
     * Appends an empty tag element under root when it is missing, then sets its Encoding
     * attribute.
     */
    private static void ensureUtf16Encoding(Element root, String tag) {
        Element elm = XmlDomUtil.getSingleChild(root, tag, false);
        if (elm == null) {
            elm = root.getOwnerDocument().createElement(tag);
            root.appendChild(elm);
        }
        elm.setAttribute("Encoding", "UTF-16");
    }

    private static String createSimpleParamsXML(boolean interactiveMode) {
        // Example: with interactiveMode false the result is a Parameters element that holds only
        // Process Mode='BATCH'.
        return ("<?xml version='1.0' encoding='iso-8859-1' ?>" +
                "<Parameters>" +
                "<Process Mode='" + (interactiveMode ? MODE_INTERACTIVE : MODE_BATCH) + "'/>" +
                "</Parameters>");
    }

    /**
     * Several codes share one explanation; for example V2 and V4 both map to ADDR_VERIFIED, and N1
     * maps to the same bit that processAddress scores for exception 1502.
     */
    private static Map<String, ScoreExplanation> createStatusToBitMap() {
        Map<String, ScoreExplanation> out = new HashMap<>();
        addStatus(out, "V1", AddressDoctorAlgorithm.ADDR_INVALID);
        addStatus(out, "V2", AddressDoctorAlgorithm.ADDR_VERIFIED);
        addStatus(out, "V3", AddressDoctorAlgorithm.ADDR_CORRECTED);
        addStatus(out, "V4", AddressDoctorAlgorithm.ADDR_VERIFIED);
        addStatus(out, "C1", AddressDoctorAlgorithm.ADDR_INVALID);
        addStatus(out, "C2", AddressDoctorAlgorithm.ADDR_INVALID);
        addStatus(out, "C3", AddressDoctorAlgorithm.ADDR_CORRECTED);
        addStatus(out, "C4", AddressDoctorAlgorithm.ADDR_CORRECTED);
        addStatus(out, "I1", AddressDoctorAlgorithm.ADDR_INVALID);
        addStatus(out, "I2", AddressDoctorAlgorithm.ADDR_INVALID);
        addStatus(out, "I3", AddressDoctorAlgorithm.ADDR_INVALID);
        addStatus(out, "I4", AddressDoctorAlgorithm.ADDR_INVALID);
        addStatus(out, "N1", AddressDoctorAlgorithm.ADDR_NO_COUNTRY_FOUND);
        addStatus(out, "N2", AddressDoctorAlgorithm.ADDR_NO_REFERENCE_DATA);
        return out;
    }

    private static void addStatus(Map<String, ScoreExplanation> map, String status, ScoreExplanation se) {
        map.put(status, se);
    }

    /**
     * Closes the debug log before giving back the singleton use; stopUse may deinitialize
     * AddressDoctor when this was the last user.
     */
    @Override
    public void dispose() throws AddressDoctorException, IOException {
        debugWriter.close();
        addressDoctorSingleton.stopUse();
    }

    /**
     * Addresses one AddressObject field by name and item number; element bindings use items from 1
     * upward, and result parameters use item 0.
     */
    private static class AddressObjectBinding {
        protected final AddressElementName name;
        protected final int item;

        private AddressObjectBinding(AddressElementBase cfg, AddressElementBase[] all) {
            int it = AddressDoctorUtil.getItemNumber(cfg, all);
            // getItemNumber returns 0 when more elements share this name than getMaxItems allows,
            // and construction fails here.
            if (it == 0) {
                throw new IllegalStateException("Invalid number of " + cfg.getElementName() + " elements");
            }
            item = it;
            name = cfg.getElementName().getName();
        }

        private AddressObjectBinding(AddressResultParameter cfg) {
            item = 0;
            name = cfg.getParameterName().getName();
        }

        private String get(AddressObject ao, int resultIndex) throws AddressDoctorException {
            return name.get(ao, resultIndex, item);
        }

        private void set(AddressObject ao, String value) throws AddressDoctorException {
            // The value is trimmed, and a null or blank value is not set, so the cleared element
            // stays empty.
            value = StringUtil.trimToNull(value);
            if (value != null) {
                name.set(ao, item, value);
            }
        }
    }

    private static class InputBinding {
        private final AddressObjectBinding aoBind;
        private final IExpression.IExpressionInstance expr;

        private InputBinding(AddressObjectBinding aoBind, ExpressionWrapper expr, IProcessContext pc) {
            this.aoBind = aoBind;
            // The expression is compiled through safeCompile with Literal.EMPTY_STRING as its
            // second argument, and one instance is created for this process context.
            this.expr = ExpressionWrapper.safeCompile(expr, Literal.EMPTY_STRING).createInstance(pc);
        }

        private void process(AddressObject ao, IRecord[] recA) throws AddressDoctorException {
            aoBind.set(ao, (String) expr.evaluate(recA));
        }
    }

    private static class OutputBinding {
        private final AddressObjectBinding aoBind;
        private final StringBinding binding;

        private OutputBinding(AddressObjectBinding aoBind, String column, IRecordFormat fmt) {
            this.aoBind = aoBind;
            this.binding = fmt.createStringBinding(column, AccessMode.WRITE);
        }

        private void process(AddressObject ao, int resIndex, IRecord rec) throws AddressDoctorException {
            // Writes whatever the object returns for this result index, with no trimming.
            binding.set(rec, aoBind.get(ao, resIndex));
        }
    }

    /**
     * No-op base, used when no debug file is configured.
     */
    private static class DebugWriter {
        protected void writeGlobalInfo() throws IOException, AddressDoctorException {
        }

        protected void writeAddressObjectInfo(AddressObject ao) throws IOException, AddressDoctorException {
        }

        protected void writeParsingInfo(AddressObject ao) throws IOException, AddressDoctorException {
        }

        protected void close() throws IOException {
        }
    }

    /**
     * Writes an XML log: the prolog and the DebugLog opening tag in the constructor, one fragment
     * per call, and the closing tag in close.
     */
    private static class DebugWriterImpl extends DebugWriter {
        private final Writer writer;

        private DebugWriterImpl(Writer writer) throws IOException {
            this.writer = writer;
            atomicWrite("<?xml version='1.0' encoding='utf-8'?>\n<DebugLog>\n");
        }

        @Override
        protected void writeGlobalInfo() throws IOException, AddressDoctorException {
            clipAndWriteXml(AddressDoctor.getConfigXML(), "<GetConfig>",
                    "AddressDoctor configuration");
            clipAndWriteXml(AddressDoctor.getParametersXML(), "<Parameters>",
                    "AddressDoctor parameters");
        }

        @Override
        protected void writeAddressObjectInfo(AddressObject ao) throws IOException, AddressDoctorException {
            clipAndWriteXml(ao.getParametersXML(), "<Parameters>",
                    "AddressObject instance parameters");
        }

        @Override
        protected void writeParsingInfo(AddressObject ao) throws IOException, AddressDoctorException {
            FastStringBuffer fsb = new FastStringBuffer();
            fsb.append("<Address>\n");
            clipXml(ao.getInputDataXML(), "<InputData>", fsb);
            clipXml(ao.getResultXML(), "<Result", fsb);
            fsb.append("</Address>\n");
            atomicWrite(fsb.toString());
        }

        @Override
        protected void close() throws IOException {
            atomicWrite("</DebugLog>\n");
            writer.close();
        }

        /**
         * Each fragment is fully built before this call and written under the writer's lock, so
         * fragments from concurrent callers stay whole.
         */
        private void atomicWrite(String txt) throws IOException {
            synchronized (writer) {
                writer.write(txt);
            }
        }

        private void clipAndWriteXml(String xml, String rootTag, String comment) throws IOException {
            FastStringBuffer fsb = new FastStringBuffer();
            fsb.append("<!-- ").append(comment).append(" -->\n");
            clipXml(xml, rootTag, fsb);
            atomicWrite(fsb.toString());
        }

        /**
         * Drops anything before rootTag, such as the XML declaration, so that fragments nest
         * inside DebugLog. Example: for a string that starts with a declaration followed by
         * Parameters, p is positive and the output starts at the Parameters tag; if the tag is
         * missing (p is -1) or is already first (p is 0), the whole string is appended.
         */
        private void clipXml(String xml, String rootTag, FastStringBuffer fsb) throws IOException {
            int p = xml.indexOf(rootTag);
            if (p > 0) {
                fsb.append(xml.substring(p));
            } else {
                fsb.append(xml);
            }
        }
    }
}
