/*
 * Wraps an OperationRecord together with its keys, candidate and client ids, a role, two survival
 * flags, a rule name and a match quality, and forwards record, primary key and incremental status
 * queries to the wrapped record. Both survival flags live in one int field, read and written
 * through the private getBit and setBit helpers. The nested serializer writes the wrapped record
 * through a supplied record serializer and then the other fields in a fixed order. deserialize
 * reads them back in that same order through the private constructor, so the two methods must
 * change together.
 */
package com.garnolor.dqc.unify.runtime;

import com.garnolor.dqc.commons.serialize.ISerializer;
import com.garnolor.dqc.commons.serialize.Serialize;
import com.garnolor.dqc.model.elements.data.IRecord;
import com.garnolor.dqc.tasks.identify.common.IIncrementalRecord;
import com.garnolor.dqc.tasks.identify.common.IUnifyRecord;
import com.garnolor.dqc.unify.common.OperationRecordProvider.OperationRecord;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * Implementation of the {@link IUnifyRecord} interface.
 *
 */
public class UnifyRecord implements IUnifyRecord {

    // Bit masks
    private static final int BIT_CANSU = 1;
    /**
     * Each flag owns one bit of the bits field: candidate is 1 and client is 2, so a record with
     * both set holds 3. Because the serializer stores bits as a single byte, at most eight such
     * flags fit.
     */
    private static final int BIT_CLISU = 1 << 1;

    private final OperationRecord or;
    private final String[] keys;
    private final long candidateId;
    private final long clientId;
    private final String role;
    private int bits;
    
    private String ruleName;
    
    private BigDecimal matchQuality;

    public UnifyRecord(OperationRecord record, String[] keys, long candidateId, long clientId, String role) {
        // A new record starts with both flags clear and no rule name or match quality; only the
        // serializer restores those through the private constructor.
        this(record, keys, candidateId, clientId, role, 0, null, null);
    }

    private UnifyRecord(OperationRecord record, String[] keys, long candidateId, long clientId, String role, int bits, String ruleName, BigDecimal matchQuality) {
        this.or = record;
        this.keys = keys;
        this.candidateId = candidateId;
        this.clientId = clientId;
        this.role = role;
        this.bits = bits;
        this.ruleName = ruleName;
        this.matchQuality = matchQuality;
    }

    public IRecord getRecord() {
        return or.getRecord();
    }

    public String getPk() {
        return or.getPk();
    }

    public IIncrementalRecord getIncrementalRecord() {
        return or;
    }

    public int getIncrStat() {
        return or.getIncrStat();
    }

    @Override
    public String[] getKeys() {
        // Returns the stored array itself, so changes a caller makes to it are seen by this record
        // and by the serializer.
        return keys;
    }

    public long getCandidateId() {
        return candidateId;
    }

    @Override
    public void setCandidateSurvival(boolean value) {
        setBit(BIT_CANSU, value);
    }

    @Override
    public boolean isCandidateSurvival() {
        return getBit(BIT_CANSU);
    }

    public boolean hasCandidateSurvivalId() {
        // True only when the candidate flag is set and the candidate id is not 0; with id 0 and
        // the flag set this returns false while isCandidateSurvival returns true.
        return (candidateId != 0L && getBit(BIT_CANSU));
    }

    public long getClientId() {
        return clientId;
    }

    @Override
    public void setClientSurvival(boolean value) {
        setBit(BIT_CLISU, value);
    }

    @Override
    public boolean isClientSurvival() {
        return getBit(BIT_CLISU);
    }

    public boolean hasClientSurvivalId() {
        return (clientId != 0L && getBit(BIT_CLISU));
    }

    public String getRole() {
        return role;
    }

    @Override
    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    @Override
    public BigDecimal getMatchQuality() {
        return matchQuality;
    }

    public void setMatchQuality(BigDecimal matchQuality) {
        this.matchQuality = matchQuality;
    }

    @Override
    public String toString() {
        return or.toString();
    }

    public static ISerializer<IUnifyRecord> serializer(ISerializer<OperationRecord> ser) {
        return new UnifyRecordSerializer(ser);
    }

    /**
     * Gets given bit as bool.
     */
    private boolean getBit(int bit) {
        return ((bits & bit) != 0);
    }

    /**
     * Sets given bit to boolean value.
     */
    private void setBit(int bit, boolean val) {
        // Setting ORs the mask in and clearing ANDs with its complement, so the other flag is
        // untouched; for example, clearing the candidate bit in 3 leaves 2.
        if (val) {
            bits |= bit;
        } else {
            bits &= ~bit;
        }
    }

    private static class UnifyRecordSerializer implements ISerializer<IUnifyRecord> {
        private final ISerializer<OperationRecord> recSerializer;

        private UnifyRecordSerializer(ISerializer<OperationRecord> ser) {
            this.recSerializer = ser;
        }

        @Override
        public IUnifyRecord deserialize(InputStream input) throws IOException {
            OperationRecord record = recSerializer.deserialize(input);
            final String[] keys = Serialize.deserializePrefixStringArray(input);
            final long candidateId = Serialize.deserializeLong(input);
            final long clientId = Serialize.deserializeLong(input);
            // Reads back the single byte that serialize writes for bits, so it must stay at this
            // position in the sequence.
            final int bits = input.read();
            final String role = Serialize.deserializePrefixString(input);
            final String ruleName = Serialize.deserializePrefixString(input);
            final BigDecimal matchQuality = Serialize.deserializeBigDecimal(input);
            return new UnifyRecord(record, keys, candidateId, clientId, role, bits, ruleName, matchQuality);
        }

        @Override
        public void serialize(IUnifyRecord iur, OutputStream output) throws IOException {
            // Because of this cast only UnifyRecord instances can be written; any other
            // IUnifyRecord implementation makes this throw ClassCastException.
            UnifyRecord ur = (UnifyRecord)iur;
            recSerializer.serialize(ur.or, output);
            Serialize.serializePrefixStringArray(ur.keys, output);
            Serialize.serializeLong(ur.candidateId, output);
            Serialize.serializeLong(ur.clientId, output);
            // OutputStream.write(int) keeps only the low eight bits, which hold both flag bits.
            output.write(ur.bits);
            Serialize.serializePrefixString(ur.role, output);
            Serialize.serializePrefixString(ur.ruleName, output);
            Serialize.serializeBigDecimal(ur.matchQuality, output);
        }
    }
}
