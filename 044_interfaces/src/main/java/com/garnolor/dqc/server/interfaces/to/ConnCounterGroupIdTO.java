/*
 * Identifies the counter group of a connection between two steps by source step and endpoint and
 * target step and endpoint. Equality compares all four fields with null-aware checks, and the hash
 * comes from the string form, so equal ids always hash alike.
 */
package com.garnolor.dqc.server.interfaces.to;

import com.garnolor.dqc.commons.util.reflect.ObjectUtils;

public class ConnCounterGroupIdTO implements ICounterGroupId {

    private String srcEp;
    private String tgtEp;
    private String srcStep;
    private String tgtStep;

    public ConnCounterGroupIdTO() {
    }

    /**
     * Argument order is source step, source endpoint, target step, target endpoint, which differs
     * from the field declaration order.
     */
    public ConnCounterGroupIdTO(String srcStep, String srcEp, String tgtStep, String tgtEp) {
        this.srcStep = srcStep;
        this.srcEp = srcEp;
        this.tgtStep = tgtStep;
        this.tgtEp = tgtEp;
    }

    public String getSrcEp() {
        return srcEp;
    }

    public void setSrcEp(String inEp) {
        this.srcEp = inEp;
    }

    public String getTgtEp() {
        return tgtEp;
    }

    public void setTgtEp(String outEp) {
        this.tgtEp = outEp;
    }

    public String getSrcStep() {
        return srcStep;
    }

    public void setSrcStep(String inStep) {
        this.srcStep = inStep;
    }

    public String getTgtStep() {
        return tgtStep;
    }

    public void setTgtStep(String outStep) {
        this.tgtStep = outStep;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof ConnCounterGroupIdTO)) {
            return false;
        }
        ConnCounterGroupIdTO oC = (ConnCounterGroupIdTO) obj;
        // The instanceof check also admits subclasses, and a null argument fails it and returns
        // false.
        return  ObjectUtils.objectsEqual(srcEp, oC.srcEp) &&
                ObjectUtils.objectsEqual(srcStep, oC.srcStep)  &&
                ObjectUtils.objectsEqual(tgtStep, oC.tgtStep) &&
                ObjectUtils.objectsEqual(tgtEp, oC.tgtEp);
    }

    @Override
    public int hashCode() {
        // Stays consistent with equals because equal fields always produce the same string, null
        // fields printing as "null".
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // Steps A and B with endpoints out and in give "A:out-B:in".
        return srcStep + ':' + srcEp + '-' + tgtStep + ':' + tgtEp;
    }
}
