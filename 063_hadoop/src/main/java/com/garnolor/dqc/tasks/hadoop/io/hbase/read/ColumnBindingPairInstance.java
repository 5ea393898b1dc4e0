/*
 * Links one DQ record field with one HBase column. The HBase binding is passed to the base class,
 * and get and set here read and write the DQ field through the other binding.
 */
package com.garnolor.dqc.tasks.hadoop.io.hbase.read;

import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.bindings.Binding;
import com.garnolor.dqc.tasks.hadoop.io.hbase.BindingPairInstanceBase;

/**
 * Pair of bindings to a DQ record column and an HBase column.
 */
public class ColumnBindingPairInstance extends BindingPairInstanceBase {

    private final Binding binding;

    public ColumnBindingPairInstance(Binding binding, Binding hBinding) {
        super(hBinding);
        this.binding = binding;
    }


    @Override
    public Object get(IRecord rec) {
        return binding.get(rec);
    }

    @Override
    public void set(IRecord rec, Object value) {
        binding.set(rec, value);
    }

}
