/*
 * Abstract root of the typed record bindings, holding a shared read-write NO_BINDING that wraps
 * IFormatBinding.NO_BINDING.
 */
package com.garnolor.dqc.model.elements.data.bindings;

import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.IFormatBinding;

public abstract class Binding implements IFormatBinding {

	public static final Binding NO_BINDING = new BindingBase(IFormatBinding.NO_BINDING, AccessMode.RW);

}
