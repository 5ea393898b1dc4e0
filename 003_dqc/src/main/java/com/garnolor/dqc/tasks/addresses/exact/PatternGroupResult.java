/*
 * Accumulates SimpleAddressPack results for one group, keeping a running score bitmask and a best
 * address. addAddress scores each pack. The group switches to identified as soon as a pack carries
 * a clean address, and a pack is skipped if an identified pack with the same address id string is
 * already listed. Between identified packs, a second distinct address makes the group ambiguous
 * unless one of them lacks a street number or street. For unidentified packs, every pack's score
 * bits are merged in. finishGroup runs after the last add and clears the bits and best address
 * that the final state rules out.
 */
package com.garnolor.dqc.tasks.addresses.exact;

import com.garnolor.dqc.tasks.addresses.ExactAddressIdentifier;
import com.garnolor.dqc.tasks.addresses.model.SimpleAddressPack;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PatternGroupResult {

    /**
     * Return codes of getAmbiguityChange: AMBIG marks a conflict, STILL_UNAMBIG keeps the current
     * best, and AMGIG_RESOLVED replaces it.
     */
    private static final int AMBIG = 1;
    private static final int STILL_UNAMBIG = 0;
    private static final int AMGIG_RESOLVED = -1;

    private String name;

    private boolean parsed = false;

    private boolean identified = false;

    private final List<SimpleAddressPack> addressList = new ArrayList<SimpleAddressPack>();

    private SimpleAddressPack bestAddress = null;

    /**
     * The first addAddress clears this bit, so only a group that never received a pack reports no
     * pattern.
     */
    private int score = ExactAddressIdentifier.EAI_NO_PATTERN.bitMask;

    public boolean isParsed() {
        return parsed;
    }

    public boolean isIdentified() {
        return identified;
    }

    public int getScore() {
        return score;
    }

    /**
     * Unidentified packs are appended even when repeated, while identified packs are deduplicated
     * by address id string.
     */
    public void addAddress(SimpleAddressPack ap) {
        scoreGroup(ap);

        if( ap.getCleanAddress() == null )
            addressList.add(ap);
        else if( !containsAddress(ap) )
            addressList.add(ap);
    }

    /**
     * In an unidentified group, an EAI_NO_EXACT_RESULT bit clears EAI_NOT_FOUND, and more than one
     * pack drops the best address. In an identified group, the best address is dropped once
     * ambiguity has cleared EAI_FOUND.
     */
    public void finishGroup() {
        if( !identified ){
            if( isScoreSet(ExactAddressIdentifier.EAI_NO_EXACT_RESULT.bitMask) ){
                score &= ~ExactAddressIdentifier.EAI_NOT_FOUND.bitMask;
            }
            if( addressList.size() > 1 ){
                // several unidentified candidates leave no single best address
                bestAddress = null;
            }
        }else if( !isScoreSet(ExactAddressIdentifier.EAI_FOUND.bitMask) ) {
            bestAddress = null;
        }
    }

    private boolean containsAddress(SimpleAddressPack ap) {
        for( Iterator<SimpleAddressPack> i=addressList.iterator(); i.hasNext(); ) {
            SimpleAddressPack ep = i.next();
            if( ep.getCleanAddress() != null
                    && ap.getCleanAddress().getAddressId().equals(ep.getCleanAddress().getAddressId()) )
                return true;
        }

        return false;
    }

    private void scoreGroup(SimpleAddressPack ap) {
        score &= ~ExactAddressIdentifier.EAI_NO_PATTERN.bitMask;
        if( ap.getCleanAddress() != null ) {
            scoreIdentified(ap);
            identified = true;
        }else{
            scoreUnidentified(ap);
        }
    }

    private void scoreUnidentified(SimpleAddressPack ap) {

        int apScore = ap.getAddress().getScore();
        boolean noExactDetected = isScoreSet(ExactAddressIdentifier.EAI_NO_EXACT_RESULT.bitMask);

        score |= apScore;

        // The flag is read before merging apScore, so the first non-exact pack replaces the best
        // and later packs keep it. Example: packs scored NOT_FOUND, NO_EXACT, NO_EXACT leave the
        // second pack as best.
        if( noExactDetected || (apScore & ExactAddressIdentifier.EAI_NO_EXACT_RESULT.bitMask) == 0 ) {
            // keep the first candidate unless the first non-exact result arrives
            if( bestAddress == null ) {
                bestAddress = ap;
            }
        }else{
            bestAddress = ap;
        }
    }

    /**
     * The first identified pack sets EAI_FOUND and becomes best, replacing any unidentified best.
     * Later packs whose id is already listed are ignored.
     */
    private void scoreIdentified(SimpleAddressPack ap) {
        if( !identified ){
            score |= ExactAddressIdentifier.EAI_FOUND.bitMask;
            bestAddress = ap;
        }else{
            if( containsAddress(ap) )
                return;

            int ambigState = getAmbiguityChange(bestAddress, ap);

            if( ambigState == AMBIG ) {
                score |= ExactAddressIdentifier.EAI_ADDRESS_AMBIGUOUS.bitMask;
                score &= ~ExactAddressIdentifier.EAI_FOUND.bitMask;
            }else if( ambigState == AMGIG_RESOLVED ) {
                score &= ~ExactAddressIdentifier.EAI_ADDRESS_AMBIGUOUS.bitMask;
                score |= ExactAddressIdentifier.EAI_FOUND.bitMask;

                bestAddress = ap;
            }
        }
    }

    /**
     * The more general address is preferred: one without a street number beats one with it, then
     * one without a street beats one with it. Example: if the best has street number 12 and the
     * new pack has none, the result is resolved and the new pack becomes best.
     */
    private int getAmbiguityChange(SimpleAddressPack current, SimpleAddressPack ap) {

        String currSn = current.getCleanAddress().getStreetNumber();
        String apSn = ap.getCleanAddress().getStreetNumber();

        if( currSn != null && apSn == null )
            return AMGIG_RESOLVED;
        else if( currSn == null && apSn != null )
            return STILL_UNAMBIG;

        String currStreet = current.getCleanAddress().getStreet();
        String apStreet = ap.getCleanAddress().getStreet();

        if( currStreet != null && apStreet == null )
            return AMGIG_RESOLVED;
        else if( currStreet == null && apStreet != null )
            return STILL_UNAMBIG;

        return AMBIG;
    }

    public int getAddressCount() {
        return addressList.size();
    }

    public SimpleAddressPack getSingleAddress() {
        return bestAddress;
    }

    /**
     * Packs are re-added one by one, so scores are recomputed rather than copied; finishGroup is
     * not called here.
     */
    public void addResult(PatternGroupResult r) {
        for( Iterator<SimpleAddressPack> i=r.addressList.iterator(); i.hasNext(); ) {
            addAddress(i.next());
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public SimpleAddressPack[] getAddresses() {
        return addressList.toArray( new SimpleAddressPack[addressList.size()] );
    }

    private boolean isScoreSet(int mask) {
        return (score & mask) != 0;
    }
}
