/*
 * Maps one output column to an XPath evaluated against a response node, with optional format
 * parameters for parsing the text it yields. validate checks the XPath syntax and the format
 * settings for the column's type, which is looked up by name in the record format. compile
 * produces a ResponseColumnBindingCompiled that, for each row node, evaluates the XPath to a
 * string, parses it and writes the result into the record. Format parameters fall back to the step
 * defaults when unset.
 */
package com.garnolor.dqc.tasks.io.soap;

import com.garnolor.dqc.commons.annotations.ColumnWidth;
import com.garnolor.dqc.commons.annotations.DisplayExpression;
import com.garnolor.dqc.commons.annotations.DisplayPriority;
import com.garnolor.dqc.commons.annotations.Required;
import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.xml.xpath.XPathRuntime;
import com.garnolor.dqc.io.parse.DateTimeParseStrategy;
import com.garnolor.dqc.io.parse.IParseStrategy;
import com.garnolor.dqc.model.annotations.Column;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;
import com.garnolor.dqc.tasks.common.parse.DataFormatParameters;
import com.garnolor.dqc.tasks.common.parse.DataFormatParametersUtils;

import java.text.ParseException;

import javax.xml.namespace.NamespaceContext;

import org.w3c.dom.Node;

@DisplayExpression("${name}")
public class ResponseColumnBinding {
    
    private String name;
    private String xpath;
    /**
     * Null means the step's default parameters apply.
     */
    private DataFormatParameters dataFormatParameters;
    
    public ResponseColumnBinding() {
         
    }

    @DisplayPriority( priority = 40 )
    public DataFormatParameters getDataFormatParameters() {
        return dataFormatParameters;
    }

    public void setDataFormatParameters(DataFormatParameters dataFormatParameters) {
        this.dataFormatParameters = dataFormatParameters;
    }

    
    @Required
    @DisplayPriority( priority = 10 )
    @Column()
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }


    
    @Required
    @DisplayPriority( priority = 30 )
    @ColumnWidth( 22 )
    public String getXpath() {
       return xpath;
    }

    public void setXpath(String xpath) {
       this.xpath = xpath;
    }

    
    public void validate(IValidationContext ctx, PathContext path, DataFormatParameters defaultDfp,
            NamespaceContext namespaceContext, IRecordFormat rf
            ) {
        // A null XPath skips the syntax check, but the format check below still runs.
        if( xpath != null )  {
            // One-element array used as an out-parameter for the validator's message.
            String[] outMsg = new String[1];
            XPathRuntime.XPATH_TYPE xpathType = XPathRuntime.validate(xpath, namespaceContext, outMsg);
            if( xpathType == XPathRuntime.XPATH_TYPE.NOT_VALID_XPATH ) {
                ctx.addMessage(Severity.ERROR, "tasks.xml_reader.xpath_not_valid", new Object[]{ outMsg[0] },
                        path.addProperty("xpath").toString());
            }      
        }
        
        validateParsingStrategy(ctx, path, defaultDfp, rf);
    
    }

    

    
    private void validateParsingStrategy(IValidationContext ctx, PathContext path,
            DataFormatParameters defaultDfp, IRecordFormat rf) {
        DataFormatParameters dfp = getDataFormatParameters();

        if (dfp == null) dfp = defaultDfp; // fall back to the default parameters

        // Validation works on a copy, so nothing it does reaches the configured or default
        // parameter object.
        DataFormatParameters clDfp = (DataFormatParameters) dfp.clone();
        // A column not found in the format is checked as type NULL.
        DataFormatParametersUtils.validateFormattingData(getType(rf).toEnum(), clDfp, ctx, path);
    }
    

    public ResponseColumnBindingCompiled compile(IRecordFormat fmt, DataFormatParameters defaultDfp,
            NamespaceContext namespaceContext
            ) throws Exception {
        return new ResponseColumnBindingCompiled(this, fmt, defaultDfp, namespaceContext);
    }

    public static class ResponseColumnBindingCompiled {
        private final Binding binding;
        private final XPathRuntime xpathRuntime;
        private final IParseStrategy parseStrategy;

        private ResponseColumnBindingCompiled(ResponseColumnBinding attr, IRecordFormat fmt,
                DataFormatParameters defaultDfp,
                NamespaceContext namespaceContext
                ) throws Exception {
            // Binding, XPath and parser are prepared once and reused for every row.
            binding = fmt.createBinding(attr.getName(), AccessMode.WRITE);
            xpathRuntime = new XPathRuntime(attr.getXpath(), namespaceContext);
            DataFormatParameters dfp = attr.getDataFormatParameters() != null ? attr.getDataFormatParameters()
                    : defaultDfp;
            parseStrategy = createParseStrategy(attr.getType(fmt), dfp);
        }

        public void processRow(Node rowEl, IRecord rec) {
            String val = xpathRuntime.evaluteToString(rowEl);
            // Whatever the parser returns is written as is, including null.
            binding.set(rec, parseStrategy.parse(val));
        }

        private IParseStrategy createParseStrategy(RuntimeDataType ct, DataFormatParameters dfp) {
            IParseStrategy ps = DataFormatParametersUtils.getParseStrategy(ct, dfp, false);

            // For date-time columns the default date-time parser is tried first and the configured
            // one only if that fails.
            if (ct.isDateTime()) {
                final IParseStrategy delegate = ps;
                ps = new IParseStrategy() {
                    @Override
                    public Object parseWithException(String str) throws ParseException {
                        try {
                            return DateTimeParseStrategy.DEFAULT.parseWithException(str);
                        } catch (ParseException e) {
                            return delegate.parseWithException(str);
                        }
                    }

                    @Override
                    public Object parse(String str) {
                        try {
                            return parseWithException(str);
                        } catch (ParseException e) {
                            // Text neither parser accepts becomes null instead of an exception.
                            return null;
                        }
                    }

                    @Override
                    public String format(Object obj) {
                        // This parser is only for reading, so formatting is rejected.
                        throw new IllegalStateException("Internal error.");
                    }
                };
            }

            return ps;
        }
    }

    /**
     * Returns the type of the first column with this name; a null format or a null name gives
     * NULL.
     */
    private RuntimeDataType getType(IRecordFormat rf) {
        if (rf == null) return RuntimeDataType.NULL;
        for (ColumnInfo c : rf.getColumns()) {
            if (name != null && name.equals(c.getName())) {
                return c.getType();
            }
        }
        return RuntimeDataType.NULL;
    }
}
