package com.garnolor.dqc.online.core.service;

import com.garnolor.dqc.io.commons.IRequest;
import com.garnolor.dqc.online.io.StepRecordAccessor;
import com.garnolor.dqc.processor.internal.runner.RuntimeModel;

import java.util.HashMap;
import java.util.Map;

/**
 * State of one service request: the request itself, the charset the parser found in it (the
 * response writer answers in the same charset), named attributes, and the accessor to the
 * records of the cache steps of the runtime model that serves the request.
 */
public class ServiceExecutionContext {

    /**
     * Created once for each context, bound to the runtime model given to the constructor.
     */
    private final StepRecordAccessor stepRecordAccessor;

    private final Map<String, Object> attributes = new HashMap<String, Object>();

    private IRequest request;

    private String charset;

    public ServiceExecutionContext(RuntimeModel runtimeModel) {
        this.stepRecordAccessor = new StepRecordAccessor(runtimeModel);
    }

    public StepRecordAccessor getStepRecordAccessor() {
        return stepRecordAccessor;
    }

    public IRequest getRequest() {
        return request;
    }

    public void setRequest(IRequest request) {
        this.request = request;
    }

    /**
     * @return charset of the request, or null when the request did not declare one
     */
    public String getCharset() {
        return charset;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    public Object getAttribute(String name) {
        return attributes.get(name);
    }

    /**
     * A null value is stored as a mapping, and getAttribute then returns null, just as it does for
     * a name that was never set.
     */
    public void setAttribute(String name, Object value) {
        attributes.put(name, value);
    }

    /**
     * Releases the records of this request held by the cache steps, so the pooled runtime model
     * does not keep them until its next request.
     */
    public void dispose() {
        stepRecordAccessor.reset();
        attributes.clear();
        request = null;
    }
}
