package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.model.elements.data.IDotSource;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

/**
 * Implementation of {@link IDotSource} for end points.
 */
public class EndPointDotSource implements IDotSource {
    private final EndPoint endPoint;
    private final String name;
    private final boolean input;

    /**
     * Constructor.
     * @param endPoint endpoint
     */
    public EndPointDotSource(EndPoint endPoint) {
        // Source name stays null with this constructor.
        this(endPoint, null);
    }

    /**
     * Constructor taking name of source.
     * @param endPoint endpoint
     * @param name name of endpoint to use
     */
    public EndPointDotSource(EndPoint endPoint, String name) {
        // Input flag is copied once from the end point; later the end point is not consulted for
        // it.
        this(endPoint, name, endPoint.isInputEndPoint());
    }

    /**
     * Constructor taking name of source and if it's input (value won't be taken from endpoint).
     * @param endPoint endpoint
     * @param name name of endpoint to use
     * @param input if the endpoint is input or output
     */
    public EndPointDotSource(EndPoint endPoint, String name, boolean input) {
        // The record format is always read live from the end point, while name and input flag are
        // fixed here.
        this.endPoint = endPoint;
        this.name = name;
        this.input = input;
    }

    @Override
    public IRecordFormat getRecordFormat() {
        return endPoint.getRecordFormat();
    }

    @Override
    public String getSourceIdentificationName() {
        return name;
    }

    @Override
    public boolean isInput() {
        return input;
    }
}
