package com.garnolor.dqc.model.elements.steps;

import com.garnolor.dqc.model.elements.data.IRecordFormatProvider;

import java.util.Map;

/**
 * This indicates configuration can handle unconnected inputs and can create unconnected output even if input is
 * unconnected.
 *
 */
public interface IUnconnectedConfig {
    /**
     * Initialize stub rfp for unconnected input. It must be saved and accessible when methods {@link #outputRfps()} will
     * be called. Initialization of stub rfp tells the config, that input should be handled as unconnected.
     *
     * @param inputRfp
     *            stub rfp to be set as input for unconnected input port
     */
    void initInputRfp(IRecordFormatProvider inputRfp);

    /**
     * This returns new output record formats for unconnected output. If input was initialized by
     * {@link #initInputRfp(IRecordFormatProvider)}, then input is handled as unconnected and stub rfp from
     * {@link #initInputRfp(IRecordFormatProvider)} can be used. If input is still {@link #initInputRfp(IRecordFormatProvider)
     * uninitialized}, it is still connected and accessing output rfps makes no sense.
     *
     * @return map of output rfps. Key is the name of unconnected endpoint, value is the rfp associated with this
     *         endpoint.
     */
    Map<String, IRecordFormatProvider> outputRfps();
}
