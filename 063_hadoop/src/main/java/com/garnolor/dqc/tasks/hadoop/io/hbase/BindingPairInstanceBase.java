package com.garnolor.dqc.tasks.hadoop.io.hbase;

import com.garnolor.dqc.model.elements.data.bindings.Binding;

/**
 * Pair (binding + convertor) model. Allows to set value into record with binding, which properly convert it by
 * converter. 
 * <p>
 * This class is expected as non thread safe.
 */
public abstract class BindingPairInstanceBase implements IBindingPairInstance {

	/**
	 * The binding is fixed at construction, and every get and set on a record goes through it.
	 */
	protected final Binding hBinding;

	public BindingPairInstanceBase(Binding hBinding) {
		this.hBinding = hBinding;
	}

	@Override
	public Object hGet(IHBaseRecord hRec) {
		return hBinding.get(hRec);
	}

	@Override
	public void hSet(IHBaseRecord hRec, Object value) {
		hBinding.set(hRec, value);
	}

}
