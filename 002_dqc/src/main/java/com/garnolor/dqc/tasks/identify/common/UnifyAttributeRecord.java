/*
 * Holds a candidate id, a client id, a role and two survival flags, and offers two encodings of
 * them. The text form joins the five values with semicolons, and the binary form writes them to a
 * stream. Both encodings write the values in the same order, and each deserializer rebuilds the
 * record through the full constructor, so writer and reader must change together. The ids and role
 * are fixed at construction, while the two flags can be changed later through setters. getMaxId
 * picks between the two ids with UnifyUtil.selMaxId.
 */
package com.garnolor.dqc.tasks.identify.common;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.IStringSerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.commons.util.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Attribute record holding candidate and client ids, role and survival flags.
 */
public class UnifyAttributeRecord extends AttributeRecord {

  public static final IStringSerializer STRING_SERIALIZER = new StringSerializer();

  private static class StringSerializer implements IStringSerializer {

    private static final char DELIM = ';';

    public String serialize(Object object) {
      UnifyAttributeRecord uar = (UnifyAttributeRecord) object;
      StringBuilder sb = new StringBuilder();
      // Example: ids 12 and 7, role "A", candidate surviving and client not, gives "12;7;A;1;0".
      sb.append(uar.candidateId).append(DELIM);
      sb.append(uar.clientId).append(DELIM);
      sb.append(uar.uniRole).append(DELIM);
      sb.append(uar.candidateSurv ? '1' : '0').append(DELIM);
      sb.append(uar.clientSurv ? '1' : '0');
      return sb.toString();
    }


    public Object deserialize(String input) {
      String [] sa = StringUtil.split(input, DELIM);
      // Expects exactly five fields; ids must parse as longs, so a malformed string throws
      // NumberFormatException or an index error.
      // A null role is written by serialize as the text "null", so it is read back as null.
      String role = "null".equals(sa[2]) ? null : sa[2];
      return new UnifyAttributeRecord(Long.parseLong(sa[0]), Long.parseLong(sa[1]), role, (sa[3].charAt(0) == '1'), (sa[4].charAt(0) == '1'));
    }

  }

  public static final ISerializer<UnifyAttributeRecord> SERIALIZER = new Serializer();

  private static class Serializer implements ISerializer<UnifyAttributeRecord> {

    @Override
    public void serialize(UnifyAttributeRecord uar, OutputStream output) throws IOException {
      Serialize.serializeLong(uar.candidateId, output);
      Serialize.serializeLong(uar.clientId, output);
      Serialize.serializePrefixString(uar.uniRole, output);
      // Both flags are packed into one long, candidate as 2 and client as 1: both true gives 3,
      // only client gives 1, neither gives 0.
      Serialize.serializeLong((uar.candidateSurv ? 2 : 0) + (uar.clientSurv ? 1 : 0), output);
    }

    @Override
    public UnifyAttributeRecord deserialize(InputStream input) throws IOException {
      long canId = Serialize.deserializeLong(input);
      long cliId = Serialize.deserializeLong(input);
      String role = Serialize.deserializePrefixString(input);
      // serialize writes only values from 0 to 3, so narrowing to int loses nothing before the
      // bits are tested.
      int bits = (int) Serialize.deserializeLong(input);
      return new UnifyAttributeRecord(canId, cliId, role, (bits & 2) != 0, (bits & 1) != 0);
    }
  }

  private final long candidateId;
  private final long clientId;
  private final String uniRole;
  /**
   * Not final, unlike the other fields, so the setters can change survival after creation.
   */
  private boolean candidateSurv, clientSurv;

  /**
   * Empty record: both ids 0 (unset for getMaxId), null role, neither flag set.
   */
  public UnifyAttributeRecord() {
    this(0L, 0L, null, false, false);
  }

  public UnifyAttributeRecord(long candidateId, long clientId, String uniRole, boolean candidateSurv, boolean clientSurv) {
    this.candidateId = candidateId;
    this.clientId = clientId;
    this.uniRole = uniRole;
    this.candidateSurv = candidateSurv;
    this.clientSurv = clientSurv;
  }

  public long getCandidateId() {
    return candidateId;
  }

  public long getClientId() {
    return clientId;
  }

  public String getUniRole() {
    return uniRole;
  }

  public boolean isCandidateSurv() {
    return candidateSurv;
  }

  public void setCandidateSurv(boolean candidateSurv) {
    this.candidateSurv = candidateSurv;
  }

  public boolean isClientSurv() {
    return clientSurv;
  }

  public void setClientSurv(boolean clientSurv) {
    this.clientSurv = clientSurv;
  }

  @Override
  public long getMaxId() {
    // A zero id counts as unset: candidate 0 and client 5 gives 5, while 8 and 5 gives 8.
    return UnifyUtil.selMaxId(candidateId, clientId);
  }


}
