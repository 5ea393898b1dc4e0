package com.garnolor.dqc.tasks.common.abp.columnBoundTemplates;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.messages.Severity;
import com.garnolor.dqc.model.validation.IValidationContext;
import com.garnolor.dqc.model.validation.PathContext;

import java.util.ArrayList;
import java.util.List;

/**
 * A template that generates strings using values from columns.
 * The template has form: Literal text{column name1} literal text2two{col2} ...
 * The template can contain these special escape characters:
 * \ - escapes one character so if \<code>{</code> is used in the template, a single <code>{</code> will be inserted into the resulting string.
 *
 */
public class ColumnBoundTemplate {
	/**
	 * Null when compilation failed under a strategy that reports instead of throwing; newInstance
	 * then fails its not-null assertion.
	 */
	final Element[] elements;
	/**
	 * Decides whether compile errors throw or are reported to a validation context.
	 */
	private final IColumnBoundTemplateErrorStrategy errorStrategy;
	/**
	 * Null means any column type is accepted.
	 */
	private final DataTypeEnum[] allowedColumnTypes;
	private final IRecordValueTransformer recordValueExtractor;

    
	/**
	 * constructs the template
	 * @param template the template
	 * @param fmt the record format
     */
	public ColumnBoundTemplate(String template, IRecordFormat fmt) {
		// Uses the throwing strategy, so an invalid template fails construction with
		// IllegalStateException.
		this(template, fmt, null, null, new DefaultStrategy());
	}
    
    /**
     * constructs the template
     * @param template the template
     * @param fmt the record format
     * @param allowedColumnTypes the column types that are allowed for use as parameter in the template.
     */
    public ColumnBoundTemplate(String template, IRecordFormat fmt, DataTypeEnum[] allowedColumnTypes) {
        this(template, fmt, allowedColumnTypes, null, new DefaultStrategy());
    }
    
    /**
     * constructs the template
     * @param template the template
     * @param fmt the record format
     * @param allowedColumnTypes the column types that are allowed for use as parameter in the template.
     * @param recordValueExtractor the extractor/converter from object to string (used by instances of this class if this parameter is not null)
     */
    public ColumnBoundTemplate(String template, IRecordFormat fmt, DataTypeEnum[] allowedColumnTypes, IRecordValueTransformer recordValueExtractor) {
        this(template, fmt, allowedColumnTypes, recordValueExtractor, new DefaultStrategy());
    }
    
    /**
     * constructs the template
     * @param template the template
     * @param fmt the record format
     * @param allowedColumnTypes the column types that are allowed for use as parameter in the template.
     * @param recordValueExtractor the extractor (used by instances of this class if this parameter is not null)
     * @param errStrategy the error strategy
     */
    public ColumnBoundTemplate(String template, IRecordFormat fmt, DataTypeEnum[] allowedColumnTypes, IRecordValueTransformer recordValueExtractor, IColumnBoundTemplateErrorStrategy errStrategy) {
        // The strategy and allowed types must be set before compile runs, since compile reads
        // both.
        this.errorStrategy = errStrategy;
        this.allowedColumnTypes = allowedColumnTypes;
        if (recordValueExtractor != null) {
            this.recordValueExtractor = recordValueExtractor;
        } else {
            // A null extractor falls back to the shared default transformer.
            this.recordValueExtractor = IRecordValueTransformer.DEFAULT_TRANSFORMER;
        }
        elements = compile(template, fmt);
    }
    
    /**
     * constructs the template
     * @param template the template
     * @param fmt the record format
     * @param allowedColumnTypes the column types that are allowed for use as parameter in the template.
     * @param ctx the context where validation errors will be reported
     * @param path the context path of the template
     */
    public ColumnBoundTemplate(String template, IRecordFormat fmt, DataTypeEnum[] allowedColumnTypes, IValidationContext ctx, PathContext path) {
        // Reports errors to ctx instead of throwing, so elements may end up null; such an instance
        // is meant for validation only.
        this.allowedColumnTypes = allowedColumnTypes;
        this.errorStrategy = new ValidatingStrategy(ctx, path);
        elements = compile(template, fmt);
        recordValueExtractor = IRecordValueTransformer.DEFAULT_TRANSFORMER;
    }
    

    public ColumnBoundTemplateInstance newInstance(IRecordFormat fmt) {
        return new ColumnBoundTemplateInstance(this, fmt, recordValueExtractor);
    }

    /**
     * Splits the template into constant and column elements; for example "a\{b{X}c" gives the
     * constant "a{b", column X and the constant "c".
     */
    private Element[] compile(String format, IRecordFormat fmt) {
        int pos = 0;
        List<Element> instr = new ArrayList<Element>();
        StringBuffer sb = new StringBuffer();
        for (;;) {
            int pEscChar = format.indexOf('\\', pos);
            int pBrkBegin = format.indexOf('{', pos);
            // A backslash is handled first only when it comes before the next opening brace, so
            // "\{" becomes a literal brace.
            if (pEscChar >= 0 && (pBrkBegin < 0 || pBrkBegin > pEscChar)) {
                sb.append(format.substring(pos, pEscChar));
                pEscChar++;
                // A trailing backslash has nothing to escape, which is an error.
                if (pEscChar >= format.length()) {
                    errorStrategy.triedToEscapeEndOfLine();
                    return null;
                }
                sb.append(format.charAt(pEscChar));
                pos = pEscChar+1;
                continue;
            }
            // Text before the brace, or the rest of the string when no brace is left, is buffered
            // along with any escaped characters.
            if (pBrkBegin < 0) {
                sb.append(format.substring(pos));
            } else {
                sb.append(format.substring(pos, pBrkBegin));
            }
            // Consecutive literal text is merged into one constant element, and empty text
            // produces no element.
            if (sb.length() > 0) {
                instr.add(new Element(sb.toString()));
                sb.setLength(0);
            }
            if (pBrkBegin < 0) {
                break;
            }
            // Escapes are not processed inside braces, so the column name runs up to the first
            // closing brace.
            int pBrkEnd = format.indexOf('}', pBrkBegin);
            if (pBrkEnd < 0) {
                errorStrategy.templateFormatInvalid(format);
                return null;
            }
            String cName = format.substring(pBrkBegin+1, pBrkEnd);
            boolean noEscape = false;
            // The option is matched case-insensitively, but only the name part before it is kept;
            // for example "{Col|NoEscape}" looks up column "Col".
            if (format.substring(pBrkBegin, pBrkEnd).toLowerCase().endsWith(Element.NOESCAPE_OPTION)) {
                cName = cName.substring(0, cName.length() - Element.NOESCAPE_OPTION.length());
                noEscape = true;
            }
            ColumnInfo c = fmt.getColumnByName(cName);
            if (c == null) {
                errorStrategy.columnNotFound(cName);
                return null;
            }
            if (!isColumnTypeAllowed(c)) {
                errorStrategy.columnWrongFormat(c);
                return null;
            }
            instr.add(new Element(c, noEscape));
            pos = pBrkEnd+1;
        }
        
        return instr.toArray(new Element[instr.size()]);
    }
    
    /**
     * Compares the column's runtime type enum against the allowed list.
     */
    private boolean isColumnTypeAllowed(ColumnInfo c) {
        if (allowedColumnTypes == null) {
            return true;
        }
        
        DataTypeEnum dte = c.getType().toEnum();
        for (int i=0; i < allowedColumnTypes.length; ++i) {
            if (dte == allowedColumnTypes[i]) {
                return true;
            }
        }
        
        return false;
    }

    /**
     * keeps information about one template element.
     * These instruction elements are used when evaluating the template for the given record
     */
    public static class Element {
        /** if NOESCAPE_OPTION is used in the template column declaration e.g. {column1|noescape}, the column value will be inserted into the resulting string as-is 
         * (no escaping of special sequences is performed) */
        public static final String NOESCAPE_OPTION = "|noescape";
        
        /**
         * The constants are the values switched on when a template instance is evaluated.
         */
        public static final int TYPE_CONST    = 0;
        public static final int TYPE_COLUMN   = 1;
        public static final int TYPE_COLUMN_NOESCAPE = 2;
        
        public final int type;

        public final ColumnInfo column;
        public final String value;
       
        public Element(String val) {
            this.type = TYPE_CONST;
            this.column = null;
            this.value = val;
        }
        
        public Element(ColumnInfo ci, boolean noEscape) {
            this.type = (noEscape ? TYPE_COLUMN_NOESCAPE : TYPE_COLUMN);
            this.column = ci;
            this.value  = null;
        }
    }
    
    /**
     * Converts (or escapes) the column value.
     * Default implementation doesn't do anything.
     */
    protected String convertColumnValue(String val) {
        return val;
    }
    
    /**
     * Turns every template error into an IllegalStateException.
     */
    private static class DefaultStrategy implements IColumnBoundTemplateErrorStrategy {
        public void columnNotFound(String columnName) {
            throw new IllegalStateException("Column '"+columnName+"' not found");
        }

        public void columnWrongFormat(ColumnInfo col) {
            throw new IllegalStateException("Column '"+col.getName()+"' doesn't have allowed type.");
        }

        public void templateFormatInvalid(String format) {
            throw new IllegalStateException("Template '"+format+"' is invalid");
        }

        public void triedToEscapeEndOfLine() {
            throw new IllegalStateException("Tried to escape end of line!");
        }
        
        
    }

    /**
     * used to specify what to register when an error occurs during template initialization.
     *
     */
    public static interface IColumnBoundTemplateErrorStrategy {
        /**
         * Implementations may return without throwing; compile then stops and leaves the elements
         * null.
         */
        public void triedToEscapeEndOfLine();
        public void templateFormatInvalid(String format);
        public void columnNotFound(String columnName);
        public void columnWrongFormat(ColumnInfo col);
    }
    
    /**
     * error strategy that reports errors in the validation context
     *
     */
    public class ValidatingStrategy implements IColumnBoundTemplateErrorStrategy {
        private final IValidationContext ctx;
        private final PathContext path;
        
        public ValidatingStrategy(IValidationContext ctx, PathContext path) {
            this.ctx = ctx;
            this.path = path;
        }
        
        public void columnNotFound(String columnName) {
            ctx.addMessage(Severity.ERROR, "tasks.common.columnboundtemplate.columnnotfound", new String[] { columnName }, path.getPath());
        }

        /**
         * Only reached when allowedColumnTypes is non-null, since a null list accepts every
         * column.
         */
        public void columnWrongFormat(ColumnInfo col) {
            StringBuffer b = new StringBuffer();
            for (int i=0; i < allowedColumnTypes.length; ++i) {
                if (i > 0) {
                    b.append(", ");
                }
                b.append(allowedColumnTypes[i].toString());
            }
            ctx.addMessage(Severity.ERROR, "tasks.common.columnboundtemplate.columnwrongformat", new Object[] { col.getName(), b.toString() }, path.getPath());
        }

        public void templateFormatInvalid(String format) {
            ctx.addMessage(Severity.ERROR, "tasks.common.columnboundtemplate.templateformatinvalid", new String[] { format }, path.getPath());
        }

        public void triedToEscapeEndOfLine() {
            ctx.addMessage(Severity.ERROR, "tasks.common.columnboundtemplate.triedtoescapeendofline", new Object[] { }, path.getPath());
        }
        
    }
}
