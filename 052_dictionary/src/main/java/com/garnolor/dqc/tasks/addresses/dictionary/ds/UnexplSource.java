/*
 * Builds the "unexpl" dot source with one string column per distinct named input element, plus a
 * "total" column. setValue copies, for each column, the text that an AddressExplanation reports as
 * unexplained for that column name. The constructor pairs each record column with a binding into
 * the explanation's unexplained format. Both binding arrays share one index per column.
 */
package com.garnolor.dqc.tasks.addresses.dictionary.ds;

import com.garnolor.dqc.addresses.commons.model.IPropertyBinding;
import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.DotSourceProvider;
import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.addresses.dictionary.InputElement;
import com.garnolor.dqc.tasks.addresses.dictionary.InputLayout;
import com.garnolor.dqc.tasks.addresses.dictionary.model.evaluation.AddressExplanation;

import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 
 * creates unexplained dot source
 */
public class UnexplSource extends Source {
    
    private static final String NAME = "unexpl";
    public static final String COL_UNEXPL = "total";
    
    
    private final InputLayout inputLayout;
    private IPropertyBinding[] unexplFromExplanationBindings;
    private Binding[] unexplainedBindings;
    
    
    /**
     * inputLayout must be assigned before getFmt, because getFmt creates the dot source and
     * createDotSource reads inputLayout to choose the columns.
     */
    public UnexplSource( InputLayout inputLayout) {
        this.inputLayout = inputLayout;
         
        IRecordFormat fmt = getFmt();
        ColumnInfo[] cols = fmt.getColumns();
        String[] unexplainedColumns = new String[cols.length];
        for(int i = 0; i < cols.length; i++) {
            unexplainedColumns[i] = cols[i].getName();
        }
        // Column names are read back from the created format, so the unexplained format uses
        // exactly the columns the record has, in the same order.
        AddressExplanation.UnexplainedFormat unexplFormat = new AddressExplanation.UnexplainedFormat(unexplainedColumns);
        this.unexplFromExplanationBindings = new IPropertyBinding[unexplainedColumns.length]; // in the order of ds columns
        this.unexplainedBindings = new Binding[unexplainedColumns.length]; // bindings to write unexplained columns to.
        
        
        
         // Index i in both arrays refers to the same column name. That is what lets setValue copy
         // values pairwise.
         for(int i = 0; i < unexplainedColumns.length; i++) {
             unexplFromExplanationBindings[i] = unexplFormat.createBinding(unexplainedColumns[i]);
             unexplainedBindings[i] = fmt.createBinding(unexplainedColumns[i],AccessMode.RW);
         }
    }
    

    /**
     * Keeps the first occurrence of each non-null element name and then appends "total". For
     * example, names street, null, city, street give street, city, total. If an element is already
     * named "total", the set keeps it where it first appeared and no second total column is added.
     */
    public static String[] getUnexplainedColumns(InputLayout inputLayout) {
        
        // keep only distinct values and preserve their order 
        Set<String> set = new LinkedHashSet<String>();
        
        InputElement[] elements = inputLayout.getElements();
        for (int j = 0; j < elements.length; j++) {
            if (elements[j].getName() != null) {
                set.add(elements[j].getName());
            }
        }
        // Adding "total" through the set keeps column names unique.
        set.add(COL_UNEXPL); // add column for total unexplained count
                    
        String[] cols = new String[set.size()];
        int i = 0;
        for (Iterator iterator = set.iterator(); iterator.hasNext();) {
            String name = (String) iterator.next();
            cols[i++] = name;

        }
        
        return cols;
    }

    
    protected IDotSource createDotSource() {
        StandardRecordFormat srf = new StandardRecordFormat();
        String[] uCols = getUnexplainedColumns(inputLayout);
        for(int i = 0; i < uCols.length; i++) {
            // Names from getUnexplainedColumns are never null, so every entry becomes a string
            // column.
            if(uCols[i] != null) {
                srf.addColumn(new ColumnInfo(DataTypeEnum.STRING, uCols[i], AccessMode.RW));
            }
        }
        srf.lock();
        return DotSourceProvider.createBasicSource(NAME, srf);
    }

    public String getName() {
        return NAME;
    }

    
    /**
     * Value must be an AddressExplanation. Each column is overwritten, and a null from the
     * explanation binding is written as null.
     */
    public void setValue (IRecord rec, Object value) {
        AddressExplanation ae = (AddressExplanation) value;
        for (int i = 0; i < unexplainedBindings.length; i++) {
            String s = (String) unexplFromExplanationBindings[i].get(ae);
            unexplainedBindings[i].set(rec, s);
        }
    }

    public boolean acceptsValue(Object value) {
        return (value instanceof AddressExplanation);
    }

}
