package com.garnolor.dqc.tasks.common.abp.columnBoundTemplates;

import com.garnolor.dqc.commons.type.runtime.RuntimeDataType;
import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.commons.util.FastStringBuffer;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;

/**
 * The class evaluates the given template for the given record.
 * The class instance is tied to the given IRecordFormat. Therefore, if a different record format is used when evaluating, use ColumnBoundTemplate.newInstance() to create the new instance of this class that
 * is tied to that record format.
 *
 */
public class ColumnBoundTemplateInstance {
	private final Instruction[] instructions;
	private final ColumnBoundTemplate template;
	private final IRecordValueTransformer recordValueExtractor;
	
	/**
	 * constructs the instance with the given template for the given record format.
	 * @param t the template
	 * @param fmt the record format
	 * @param recordValueExtractor the extractor/converter from object to string
	 */
	ColumnBoundTemplateInstance(ColumnBoundTemplate t, IRecordFormat fmt, IRecordValueTransformer recordValueExtractor) {
	    // Fails here when the template was compiled with a reporting strategy and contained
	    // errors.
	    AssertUtil.assertNotNull(t.elements, "The expression was not correctly compiled");
	    this.recordValueExtractor = recordValueExtractor;
	    instructions = compile(t.elements, fmt);
	    template = t;
	}

	private Instruction[] compile(ColumnBoundTemplate.Element[] els, IRecordFormat fmt) {
	    Instruction[] ii = new Instruction[els.length];
	    for (int i=0; i < ii.length; ++i) {
	        ii[i] = new Instruction(els[i], fmt);
	    }
	    return ii;
	}
	
	/**
	 * evaluates the template on the given record called rec
	 * @param rec the record
	 * @return the result of the evaluation (the string)
	 */
	public String evaluate(IRecord rec) {
	    FastStringBuffer sb = new FastStringBuffer();
	    for (int i=0; i < instructions.length; ++i) {
	        Instruction instr = instructions[i];
	        switch (instr.type) {
	        case ColumnBoundTemplate.Element.TYPE_CONST:
	            sb.append(instr.value);
	            break;
	        case ColumnBoundTemplate.Element.TYPE_COLUMN:
	        {
	            Object o = instr.b.get(rec);
	            if (o == null) {
	                // A null column value contributes nothing, not even an empty string.
	                continue;
	            }
                // Escaped columns go through the value transformer, so dates are formatted and
                // blank strings trimmed to null.
                String val = recordValueExtractor.getValue(o, instr.columnType);
	            val = convert(val);
	            if (val != null) {
	                sb.append(val);
	            }
	            break;
	        }
	        case ColumnBoundTemplate.Element.TYPE_COLUMN_NOESCAPE:
	        {
	            Object o = instr.b.get(rec);
	            if (o == null) {
                    continue;
                }
	            // Noescape columns use toString directly, with no trimming or date formatting.
	            String val = o.toString();
	            val = convert(val);
	            if (val != null) {
	                sb.append(val);
	            }
	            break;
	        }
	        default:
	            throw new IllegalStateException("Invalid instruction type: "+instr.type);
	        }
	    }
	    return sb.toString();
	}

    private String convert(String val) {
        return template.convertColumnValue(val);
    }
	
    private static class Instruction {
        private final int type;
        private final Binding b;
        
        private final String value;
        private final RuntimeDataType columnType;
        
        public Instruction(ColumnBoundTemplate.Element elem, IRecordFormat fmt) {
            this.type = elem.type;
            this.value = elem.value;
            if (elem.column == null) {
                this.b = null;
                this.columnType = null;
            } else {
                // Binds by column name in this instance's format, so the format must contain every
                // column the template references.
                this.b = fmt.createBinding(elem.column.getName(), AccessMode.READ);
                this.columnType = elem.column.getType();
            }
        }
    }
}
