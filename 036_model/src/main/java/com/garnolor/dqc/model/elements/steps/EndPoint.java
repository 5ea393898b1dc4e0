package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.commons.util.AssertUtil;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;
import com.garnolor.dqc.model.elements.data.IUpdateableRowFormat;
import com.garnolor.dqc.model.elements.data.RecordFormatProviderHelper;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;
import com.garnolor.dqc.model.messages.ModelMessages;

/**
 * Output or input connection point in {@link IProcessStepConfig process step config}. Just holder for
 * {@link IEndPointReference end point reference}, which is used to make real connection to another
 * process step.
 * 
 */
public class EndPoint implements IRecordFormatProvider {
    private final IProcessStepConfig declaringStep;
    private final String name;
    private final boolean isInput;
    private final boolean allowsMultiple;
    private final int minimumCardinality;
    private IEndPointReference reference;
    private IRecordFormat internalRecordFormat;

    
    /**
     * Listeners registered on this end point live here, so they survive a change of reference; the
     * reference only forwards into this helper.
     */
    private RecordFormatProviderHelper rfph = new RecordFormatProviderHelper();
    /**
     * One fixed listener instance, so the same object that was added to a reference can later be
     * removed from it.
     */
    private final IRecordFormatListener refFormatListener = new MyRecordFormatListener();
    public class MyRecordFormatListener implements IRecordFormatListener {

        @Override
        public void recordFormatChanged(IRecordFormat oldFormat, IRecordFormat newFormat) {
            rfph.fireRecordFormatChanged(oldFormat, newFormat);
        }
        
    }

    /**
     * Constructor requiring all parameters.
     * 
     * @param declaringStep
     *            step config, where is this end point defined.
     * @param name
     *            name of end point, which identifies end point among other, so name should be stable and not changed.
     * @param isInput
     *            TRUE, if this end point is input point (can be connected only to some output), FALSE if it is output
     *            point.
     * @param allowMultiple
     *            TRUE, if multiple connections to/from this end point are allowed. FALSE - exactly one connection to/from
     *            this end point is allowed.
     * @param minCardinality
     *            minimum cardinality of input. (cardinality of 0 means also all input endpoints must be connected - if
     *            there is at least one no 0 cardinality input endpoint, all endpoints must be connected)
     */
    public EndPoint(IProcessStepConfig declaringStep, String name, boolean isInput, boolean allowMultiple,
            int minCardinality) {
        AssertUtil.assertNotNull(declaringStep, "declaring step is null");
        AssertUtil.assertNotNull(name, "name is null");
        this.declaringStep = declaringStep;
        this.name = name;
        this.isInput = isInput;
        this.allowsMultiple = allowMultiple;
        this.minimumCardinality = minCardinality;

    }

    /**
     * @return step config, where is this end point defined.
     */
    public IProcessStepConfig getDeclaringStep() {
        return declaringStep;
    }

    /**
     * @return name of end point, which identifies end point among other, so name should be stable and not changed.
     */
    public String getName() {
        return name;
    }

    /**
     * @return TRUE, if this end point is input point (can be connected only to some output), FALSE if it is output
     *         point.
     */
    public boolean isInputEndPoint() {
        return isInput;
    }

    /**
     * @return TRUE, if multiple connections to/from this end point are allowed. FALSE - exactly one connection to/from
     *         this end point is allowed.
     */
    public boolean allowsMultipleConnections() {
        return allowsMultiple;
    }

    /**
     * @return minimum cardinality of input. (cardinality of 0 means also all input endpoints must be connected - if
     *         there is at least one no 0 cardinality input endpoint, all endpoints must be connected).
     */
    public int getMinimumCardinality() {
        return minimumCardinality;
    }

    /**
     * Set actual reference to this end point. Can be set to NULL, to make reference clear (no connection). It is up to
     * caller, if there will be some consistence.
     * 
     * @param ref
     *            new reference (can be NULL).
     */
    public void setReference(IEndPointReference ref) {
        // Same reference again is a no-op, which keeps the listener from being registered twice on
        // it.
        if (ref == reference) {
            return;
        }
        // Detach from the old reference first, or its format changes would keep reaching this end
        // point's listeners.
        if (reference != null) {
            reference.removeRecordFormatListener(refFormatListener);
        }
        reference = ref;
        if (reference != null) {
            reference.addRecordFormatListener(refFormatListener);
        }
    }

    /**
     * @return warning/error messages for current configuration.
     */
    public ModelMessages validate() {
        if (reference != null) {
            return reference.validate();
        } else {
            return new ModelMessages();
        }
    }

    /**
     * @param newFormat
     *            new record format
     * @see {@link #internalRecordFormat}
     */
    public void setRecordFormat(IRecordFormat newFormat) {
        // Identity check only; an equal but distinct format is still treated as a change and fires
        // events.
        if (internalRecordFormat == newFormat) {
            return;
        }
        // Only locked updateable formats are accepted, so a format handed out here cannot change
        // underneath listeners.
        if(newFormat instanceof IUpdateableRowFormat){
            AssertUtil.assertTrue(((IUpdateableRowFormat)newFormat).isLocked(), "Record format is not locked");
        }
        IRecordFormat oldFmt = internalRecordFormat;
        internalRecordFormat = newFormat;
        // With a reference, the change event reaches listeners through the reference and the
        // forwarding listener, not directly; firing here too would notify them twice.
        if (reference != null){
            reference.refreshOutputRecordFormat();
        } else {
            rfph.fireRecordFormatChanged(oldFmt, newFormat);
        }
    }

    @Override
    public void addRecordFormatListener(IRecordFormatListener listener) {
        rfph.addRecordFormatListener(listener);
    }

    @Override
    public IRecordFormat getRecordFormat() {
        // A connected reference decides the visible format; the internal one is returned only
        // while there is no reference.
        if(reference != null){
            return reference.getRecordFormat();
        }
        return internalRecordFormat;
    }

    @Override
    public void removeRecordFormatListener(IRecordFormatListener listener) {
        rfph.removeRecordFormatListener(listener);
    }
    
    /**
     * This should be real record format associated with this end point.
     * @return real, internal assigned record format.
     */
    public IRecordFormat getInternalRecordFormat() {
        return internalRecordFormat;
    }
    
    /**
     * Check if this endpoint is connected to some reference.
     * @return true if endpoint is connected
     */
    public boolean isConnected() {
        // A set reference is not enough: it must report itself connected.
        return reference == null ? false : reference.isConnected();
    }
    
    /**
     * Get the endpoint reference.
     * @return endpoint reference
     */
    public IEndPointReference getReference() {
        return reference;
    }
    
    @Override
    public String toString() {
        return "EndPoint(name='" + name + "', isInput=" + isInput + ", step=" + declaringStep.toString() + ")";
    }

}
