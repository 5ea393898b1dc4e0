/*
 * A connection whose record format mirrors its source endpoint. setSource unhooks the old source,
 * clears the cached format and announces that, then adopts the new source's format, announces it
 * and subscribes to later changes. The inner listener copies those changes into fmt and passes
 * them on to listeners registered through rfph. getId builds a key from both endpoints' step ids
 * and names.
 */
package com.garnolor.dqc.model.elements.connections;

import com.garnolor.dqc.commons.serialize.StringEscape;
import com.garnolor.dqc.commons.util.Base64Coder;
import com.garnolor.dqc.commons.util.StringUtil;
import com.garnolor.dqc.model.elements.data.IRecordFormat;
import com.garnolor.dqc.model.elements.data.IRecordFormatListener;
import com.garnolor.dqc.model.elements.data.RecordFormatProviderHelper;
import com.garnolor.dqc.model.elements.steps.refs.IEndPointReference;

public class StandardFlowConnection extends ConnectionConfigBase {

    /**
     * Cached format of the source endpoint; null while there is no source or the source has no
     * format.
     */
    private IRecordFormat fmt;
    private RecordFormatProviderHelper rfph = new RecordFormatProviderHelper();
    /**
     * A single listener instance, so the remove call for the old source removes the same object
     * that was added when that source was set.
     */
    private IRecordFormatListener rfl = new MyRecordFormatListener();
    /**
     * Escapes the ':' used as a separator in getId, so a step id or endpoint name that contains
     * ':' cannot shift the four parts.
     */
    private static final StringEscape escape = new StringEscape(':', '@', '0');
    private boolean disabled;

    @Override
    public IRecordFormat getRecordFormat() {
        return fmt;
    }

    @Override
    protected void setSource(IEndPointReference endPoint) {
        IEndPointReference orig = getSource();

        if (orig != null) {
            orig.removeRecordFormatListener(rfl);

            if (fmt != null) {
                IRecordFormat oldFmt = fmt;

                // fmt is cleared before firing, so a listener that calls getRecordFormat during
                // the event gets null, matching the event's new value.
                fmt = null;

                rfph.fireRecordFormatChanged(oldFmt, null);
            }
        }

        super.setSource(endPoint);

        if (endPoint != null) {
            fmt = endPoint.getRecordFormat();

            if (fmt != null) {
                rfph.fireRecordFormatChanged(null, fmt);
            }

            endPoint.addRecordFormatListener(rfl);
        }
    }

    @Override
    public void addRecordFormatListener(IRecordFormatListener listener) {
        rfph.addRecordFormatListener(listener);
    }

    @Override
    public void removeRecordFormatListener(IRecordFormatListener listener) {
        rfph.removeRecordFormatListener(listener);
    }

    private class MyRecordFormatListener implements IRecordFormatListener {

        @Override
        public void recordFormatChanged(IRecordFormat oldValue, IRecordFormat newValue) {
            // Only a change away from the format held now is mirrored; an event whose old value
            // differs from fmt is dropped and not forwarded.
            if (oldValue != fmt) {
                return;
            }

            fmt = newValue;

            rfph.fireRecordFormatChanged(oldValue, newValue);
        }
    }

    @Override
    public boolean isDisabled() {
        return disabled;
    }

    @Override
    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    @Override
    public String getId() {
        StringBuffer id = new StringBuffer();
        // Both ends need an endpoint with a declaring step; a half-connected or detached
        // connection has no id and gets null.
        if (getSource() != null && getTarget() != null && getSource().getEndPoint() != null && getTarget().getEndPoint() != null && getSource().getEndPoint().getDeclaringStep() != null && getTarget().getEndPoint().getDeclaringStep() != null) {
            id.append(escape.escape(getSource().getEndPoint().getDeclaringStep().getId()));
            id.append(':');
            id.append(escape.escape(getSource().getEndPoint().getName()));
            id.append(':');
            id.append(escape.escape(getTarget().getEndPoint().getDeclaringStep().getId()));
            id.append(':');
            id.append(escape.escape(getTarget().getEndPoint().getName()));

            // The escaped parts, for example "a:out:b:in" for step a's output "out" feeding step
            // b's input "in", are turned into UTF-8 bytes and encoded as Base64.
            return Base64Coder.encode(StringUtil.getUtf8Bytes(id.toString()));
        }
        else {
            return null;
        }
    }
}
