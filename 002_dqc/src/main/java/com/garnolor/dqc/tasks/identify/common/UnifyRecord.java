/*
 * Wraps one input record with the primary key, match keys, ids, role and incremental data that the
 * identify step attaches to it. It also carries two survival flags, a rule name and a match
 * quality, which stay mutable. The previous timestamp is kept as milliseconds, with -1 meaning
 * none, and turned back into a Date on read. The nested serializer writes the wrapped record with
 * the format's own serializer and then each field in a fixed order, packing both flags into one
 * byte. Its deserialize reads the fields in exactly that order, so the two methods must change
 * together.
 */
package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.model.elements.data.IRecordFormat;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.Date;

public class UnifyRecord implements IUnifyRecord {

  private final IRecord record;
  private final String pk;
  /**
   * Both arrays are kept by reference and the getters return the same arrays, so a caller that
   * edits them changes this record.
   */
  private final String[] keys, oldKeys;
  private final long candidateId;
  private final long clientId;
  private final String role;
  private final long oldTs;       //previous record timestamp in millis, -1 when unknown
  private final int incrStat;       // statistics of incremental changes
  private boolean candidateSurv;  //record is legitimate source of candidateId
  private boolean clientSurv;     //record is legitimate source of clientId
  private String ruleName;        //name of the rule used for merging the record
  private BigDecimal matchQuality; //match quality with the match group

  public UnifyRecord(IRecord record, String pk, Date oldTs, String[] keys, long candidateId, long clientId, String role, int incrStat, String[] oldKeys) {
    // New records start with both survival flags false and with no rule name or match quality; a
    // null oldTs is stored as -1.
    this(record, pk, oldTs == null ? -1L : oldTs.getTime(), keys, candidateId, clientId, false, false, role, incrStat, oldKeys, null, null);
  }

  /**
   * Used by the deserializer to restore every field, including the flags, rule name and quality
   * that the public constructor leaves at defaults.
   */
  private UnifyRecord(IRecord record, String pk, long oldTs, String[] keys, long candidateId, long clientId, boolean candSurv, boolean cliSurv, String role, int incrStat, String oldKeys[], String ruleName, BigDecimal matchQuality) {
    this.record = record;
    this.pk = pk;
    this.oldTs = oldTs;
    this.keys = keys;
    this.candidateId = candidateId;
    this.clientId = clientId;
    this.candidateSurv = candSurv;
    this.clientSurv = cliSurv;
    this.role = role;
    this.incrStat = incrStat;
    this.oldKeys = oldKeys;
    this.ruleName = ruleName;
    this.matchQuality = matchQuality;
  }

  public String[] getKeys() {
    return keys;
  }

  public IRecord getRecord() {
    return record;
  }

  public String getPk() {
    return pk;
  }

  public long getCandidateId() {
    return candidateId;
  }

  public long getClientId() {
    return clientId;
  }

  public boolean isCandidateSurvival() {
    return candidateSurv;
  }

  public boolean hasCandidateSurvivalId() {
    // Needs both a non-zero id and the flag: a candidateId of 0 with the flag set still yields
    // false.
    return candidateId != 0 && candidateSurv;
  }

  public void setCandidateSurvival(boolean candidateSurv) {
    this.candidateSurv = candidateSurv;
  }

  public boolean isClientSurvival() {
    return clientSurv;
  }

  public boolean hasClientSurvivalId() {
    // Same rule as for the candidate: a zero clientId never counts as a survival id.
    return clientId != 0 && clientSurv;
  }

  public void setClientSurvival(boolean clientSurv) {
    this.clientSurv = clientSurv;
  }

  public int getIncrStat() {
    return incrStat;
  }

  public String getRole() {
    return role;
  }

  public String[] getOldKeys() {
    return oldKeys;
  }

  public Date getOldTs() {
    // The -1 sentinel, like any negative value, comes back as null.
    return oldTs < 0 ? null : new Date(oldTs);
  }

  public void setRuleName(String name) {
    this.ruleName = name;
  }

  public String getRuleName() {
    return ruleName;
  }

  public BigDecimal getMatchQuality() {
    return matchQuality;
  }

  public void setMatchQuality(BigDecimal matchQuality) {
    this.matchQuality = matchQuality;
  }

  @Override
  public String toString() {
    // Shows only the wrapped record, none of the unify fields.
    return record.toString();
  }

  /**
   * The format must match the one the wrapped records were written with, because the inner record
   * is encoded by that format's serializer.
   */
  public static ISerializer<IUnifyRecord> serializer(IRecordFormat fmt) {
    return new UnifyRecordSerializer(fmt);
  }

  private static class UnifyRecordSerializer implements ISerializer<IUnifyRecord> {

    private final ISerializer<IRecord> recSerializer;

    private UnifyRecordSerializer(IRecordFormat fmt) {
      recSerializer = fmt.serializer();
    }

    public UnifyRecord deserialize(InputStream input) throws IOException {
      IRecord record = recSerializer.deserialize(input);
      String pk = Serialize.deserializePrefixString(input);
      long oldTs = Serialize.deserializeLong(input);
      String [] keyset = Serialize.deserializePrefixStringArray(input);
      long candidateId = Serialize.deserializeLong(input);
      long clientId = Serialize.deserializeLong(input);
      // A single raw byte holding the survival flags, with the candidate flag as 2 and the client
      // flag as 1.
      int surv = input.read();
      int incrStat = (int)Serialize.deserializeLong(input);
      String [] okeyset = Serialize.deserializePrefixStringArray(input);
      String role = Serialize.deserializePrefixString(input);
      String ruleName = Serialize.deserializePrefixString(input);
      BigDecimal matchQuality = Serialize.deserializeBigDecimal(input);
      return new UnifyRecord(record, pk, oldTs, keyset, candidateId, clientId, (surv & 2) != 0, (surv & 1) != 0, role, incrStat, okeyset, ruleName, matchQuality);
    }

    public void serialize(IUnifyRecord obj, OutputStream output) throws IOException {
      // Only UnifyRecord instances can be written; any other IUnifyRecord implementation throws
      // ClassCastException here.
      UnifyRecord ur = (UnifyRecord)obj;
      recSerializer.serialize(ur.record, output);
      Serialize.serializePrefixString(ur.pk, output);
      Serialize.serializeLong(ur.oldTs, output);
      Serialize.serializePrefixStringArray(ur.keys, output);
      Serialize.serializeLong(ur.candidateId, output);
      Serialize.serializeLong(ur.clientId, output);
      // Example: candidate survival true and client survival false writes the byte 2, and both
      // true writes 3.
      output.write((ur.candidateSurv ? 2 : 0) + (ur.clientSurv ? 1 : 0));
      Serialize.serializeLong(ur.incrStat, output);
      Serialize.serializePrefixStringArray(ur.oldKeys, output);
      Serialize.serializePrefixString(ur.role, output);
      Serialize.serializePrefixString(ur.ruleName, output);
      Serialize.serializeBigDecimal(ur.matchQuality, output);
    }
  }
}
