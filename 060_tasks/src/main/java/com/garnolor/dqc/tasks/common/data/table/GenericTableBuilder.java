/*
 * Writes one table into a CIF writer as a data section, one section per lookup strategy, and a
 * header section. Each key and its records go to the data builder, which returns the entry index;
 * every lookup builder then maps that key to the index. finish must run after the last addEntry.
 * It closes the data section, builds and stores each lookup section, and finally writes a header
 * naming the strategies, section indexes and counts. dispose releases the builders and is expected
 * after finish or on failure.
 */
package com.garnolor.dqc.tasks.common.data.table;

import com.garnolor.dqc.commons.fs.ITemporaryFileProvider;
import com.garnolor.dqc.commons.monitoring.IProgresMonitorSupport;
import com.garnolor.dqc.commons.properties.IPerformanceSettings;
import com.garnolor.dqc.commons.properties.IProgressMonitor;
import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.io.ciffile.ICifSection;
import com.garnolor.dqc.io.ciffile.ICifSectionWriter;
import com.garnolor.dqc.io.storage.IRWStorage;
import com.garnolor.dqc.io.stream.StorageOutputStream;
import com.garnolor.dqc.model.monitoring.ProgressMonitorUtil;

import java.io.IOException;
import java.io.OutputStream;

public class GenericTableBuilder<K, R> implements IProgresMonitorSupport {
  private final IDataStrategy<K, R> dataStrategy;
  private final ILookupStrategy<K>[] lookupStrategies;
  private final ICifSectionWriter writer;
  private final IRWStorage dataStorage;
  private final IDataStrategy.IBuilder<K, R> dataBuilder;
  private final ILookupStrategy.IBuilder<K>[] lookupBuilders;
  /**
   * Index of the data section, stored in the header so a reader can find it again.
   */
  private final int dataSectionId;

  public GenericTableBuilder(IDataStrategy<K, R> dataStrategy, ILookupStrategy<K>[] lookupStrategies, ISerializer<K> keySerializer, ISerializer<R> recSerializer, ICifSectionWriter writer, IPerformanceSettings ps, ITemporaryFileProvider tfp) throws IOException {
    this(dataStrategy, lookupStrategies, keySerializer, recSerializer, false, writer, ps, tfp);
  }

  public GenericTableBuilder(IDataStrategy<K, R> dataStrategy, ILookupStrategy<K>[] lookupStrategies, ISerializer<K> keySerializer, ISerializer<R> recSerializer, boolean compress, ICifSectionWriter writer, IPerformanceSettings ps, ITemporaryFileProvider tfp) throws IOException {
    this.dataStrategy = dataStrategy;
    this.lookupStrategies = lookupStrategies;
    this.writer = writer;
    // The data section is appended and opened at construction, so it always comes before the
    // lookup and header sections.
    ICifSection sec = writer.appendSection(1);
    this.dataSectionId = sec.getIndex();
    this.dataStorage = sec.getWriteStorage();
    this.dataStorage.open();
    this.dataBuilder = dataStrategy.createBuilder(keySerializer, recSerializer, compress, this.dataStorage, tfp);
    // One lookup builder per strategy, kept in the same order so the section ids in the header
    // line up with the strategies.
    this.lookupBuilders = new ILookupStrategy.IBuilder[lookupStrategies.length];
    for (int i = 0; i < lookupStrategies.length; i++) {
      this.lookupBuilders[i] = lookupStrategies[i].createBuilder(keySerializer, ps, tfp);
    }
  }

  public void addEntry(K key, R[] recs) throws IOException {
    // The index the data builder returns is what each lookup builder stores against the key.
    int index = this.dataBuilder.addEntry(key, recs);
    for (int i = 0; i < this.lookupBuilders.length; i++) {
      this.lookupBuilders[i].addKey(key, index);
    }
  }

  /**
   * Lookup sections are only built here, after the data builder is finished and its storage
   * closed, so they follow the data section in the file.
   */
  public void finish() throws IOException {
    this.dataBuilder.finish();
    this.dataStorage.close();
    int[] lsids = new int[this.lookupBuilders.length];
    for (int i = 0; i < this.lookupBuilders.length; i++) {
      ICifSection sec = this.writer.appendSection(1);
      lsids[i] = sec.getIndex();
      IRWStorage st = sec.getWriteStorage();
      st.open();
      this.lookupBuilders[i].build(st);
      st.close();
    }
    // The counts come from the data builder, not from the caller.
    GenericTableData.Header<K, R> header = new GenericTableData.Header<K, R>(this.dataStrategy, this.lookupStrategies,
        this.dataSectionId, lsids, this.dataBuilder.getNumKeys(), this.dataBuilder.getNumRecs());
    // Type 0 marks the header section that GenericTableData looks for when reading.
    ICifSection sec = this.writer.appendSection(0);
    IRWStorage st = sec.getWriteStorage();
    st.open();
    OutputStream os = new StorageOutputStream(st);
    header.save(os);
    os.close();
    st.close();
  }

  /**
   * Releases the data builder first, then every lookup builder.
   */
  public void dispose() throws IOException {
    this.dataBuilder.dispose();
    for (int i = 0; i < this.lookupBuilders.length; i++) {
      this.lookupBuilders[i].dispose();
    }
  }

  public int getNumKeys() {
    return this.dataBuilder.getNumKeys();
  }

  public int getNumRecs() {
    return this.dataBuilder.getNumRecs();
  }

  /**
   * The same monitor and estimated total are passed to the data builder and to every lookup
   * builder.
   */
  public void initProgressMonitoring(IProgressMonitor monitor, long estimatedTotal) {
    ProgressMonitorUtil.initProgressMonitoring(this.dataBuilder, monitor, estimatedTotal);
    for (int i = 0; i < this.lookupBuilders.length; i++) {
      ProgressMonitorUtil.initProgressMonitoring(this.lookupBuilders[i], monitor, estimatedTotal);
    }
  }
}
