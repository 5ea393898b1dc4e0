/*
 * Input-only dot source with a fixed name whose record format comes from a provider that can be
 * replaced at any time.
 */
package com.garnolor.dqc.model.elements.data;

/**
 * Simple dot-source backed by a record format provider.
 */
public class RfpDotSource implements IDotSource {
  private final String name;
  private IRecordFormatProvider rfp;

  public RfpDotSource(String name) {
    this(name, null);
  }

  public RfpDotSource(String name, IRecordFormatProvider rfp) {
    this.name = name;
    this.rfp = rfp;
  }

  public void setRfp(IRecordFormatProvider rfp) {
    this.rfp = rfp;
  }

  public IRecordFormat getRecordFormat() {
    // With no provider set, the format is null.
    return rfp == null ? null : rfp.getRecordFormat();
  }

  public String getSourceIdentificationName() {
    return name;
  }

  public boolean isInput() {
    return true;
  }
}
