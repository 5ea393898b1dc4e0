/*
 * Tests three finance steps. ReconcileAlgorithm pairs each booking with an account and a side
 * through rule expressions and sums the amounts per account and side. MappedReconcileAlgorithm
 * maps balance and accrued amounts to the accounts of matching rules, choosing the side by sign.
 * ComputeGeneralLedger adds credit and debit per ledger account and rolls them up to the parent
 * accounts. Every step passes all its input on to "out" and writes its totals to a separate
 * output.
 */
package com.garnolor.dqc.tasks.experimental.reconcile;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.model.elements.data.AccessMode;
import com.garnolor.dqc.model.elements.data.ColumnInfo;
import com.garnolor.dqc.model.elements.data.StandardRecordFormat;
import com.garnolor.dqc.model.elements.steps.bean.ExpressionWrapper;
import com.garnolor.dqc.tasks.experimental.StepRunner;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Runs the finance steps on bookings made in the test: pairing bookings to accounts by rules and
 * rolling totals up a general-ledger tree.
 */
public class ReconcileTest {

    /**
     * Turns each row into its Arrays.toString form so a whole output can be compared as a list of
     * strings.
     */
    private static List<String> rows(List<Object[]> rows) {
        List<String> out = new ArrayList<>();
        for (Object[] row : rows) {
            out.add(Arrays.toString(row));
        }
        return out;
    }

    /**
     * The expression gets its owning step and its property path, as the plan loader would give it.
     */
    private static ExpressionWrapper expr(ReconcileAlgorithm step, String text, String path) {
        ExpressionWrapper w = new ExpressionWrapper(text);
        // the plan loader hands each expression property its step and path
        w.setPropertyContext(step, path);
        return w;
    }

    /**
     * Rule i sends the "amount" column to the given account and side when the when expression
     * holds. The path uses i so that each rule's expressions stay distinct.
     */
    private static ReconciliationRule rule(ReconcileAlgorithm step, int i, String account, String debitCredit, String when) {
        ReconciliationRule r = new ReconciliationRule();
        r.setAccountNumber(expr(step, account, "/rules/" + i + "/accountNumber"));
        r.setDebitCredit(debitCredit);
        r.setAmount(expr(step, "amount", "/rules/" + i + "/amount"));
        r.setWhen(expr(step, when, "/rules/" + i + "/when"));
        return r;
    }

    @Test
    void pairsBookingsToAccountsAndSumsThem() throws Exception {
        StandardRecordFormat in = new StandardRecordFormat();
        in.addColumn(new ColumnInfo(DataTypeEnum.STRING, "type", AccessMode.RW));
        in.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "amount", AccessMode.RW));
        in.lock();

        ReconcileAlgorithm step = new ReconcileAlgorithm();
        StepRunner.setFormat(step, "in", in);
        // The sides are written in mixed case ("credit", "DEBIT", "CREDIT"). The expected output
        // sorts them into credit and debit all the same.
        step.setRules(new ReconciliationRule[] {
            rule(step, 0, "'200'", "credit", "type = 'C'"),
            rule(step, 1, "'100'", "DEBIT", "type = 'D'"),
            rule(step, 2, "'100'", "CREDIT", "type = 'R'")
        });

        // 0.1 and 0.2 are BigDecimal amounts, and the expected debit of account 100 is exactly
        // 0.3, whereas adding them as doubles gives 0.30000000000000004. Account 200 gets the
        // credits 5 + 2.5 = 7.5. The type "X" row matches no rule.
        Map<String, List<Object[]>> result = new StepRunner().run(step, Map.of("in", new Object[][] {
            {"D", new BigDecimal("0.1")},
            {"C", new BigDecimal("5")},
            {"D", new BigDecimal("0.2")},
            {"X", new BigDecimal("1")},
            {"C", new BigDecimal("2.5")},
            {"R", new BigDecimal("4")}
        }));

        // All six bookings pass on to "out", including the one no rule matched.
        assertEquals(6, result.get("out").size());
        // one record per account and side, sorted by account, then C(redit) before D(ebit); sums are
        // exact; a booking no rule matches gives no entry
        assertEquals(List.of("[100, null, 4]", "[100, 0.3, null]", "[200, null, 7.5]"),
                rows(result.get("outAccountingRecords")));
    }

    @Test
    void mapsBalancesToRuleAccountsBySign() throws Exception {
        StandardRecordFormat in = new StandardRecordFormat();
        for (String c : new String[] {"asset", "group", "product", "ccy"}) {
            in.addColumn(new ColumnInfo(DataTypeEnum.STRING, c, AccessMode.RW));
        }
        in.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "balance", AccessMode.RW));
        in.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "accrued", AccessMode.RW));
        in.lock();

        // A single rule. Only rows whose four keys match it, ignoring case, produce accounting
        // entries.
        MappingRule rule = new MappingRule();
        rule.setAssetClass("BOND");
        rule.setGroupAccountType("G1");
        rule.setProductType("P");
        rule.setCurrency("EUR");
        rule.setAccountBalance("BAL-1");
        rule.setAccruedAmount("ACR-1");
        MappedReconcileAlgorithm step = new MappedReconcileAlgorithm();
        StepRunner.setFormat(step, "in", in);
        step.setRules(new MappingRule[] {rule});
        step.setAssetClass("asset");
        step.setGroupAccountType("group");
        step.setProductType("product");
        step.setCurrency("ccy");
        step.setAccountBalance("balance");
        step.setAccruedAmount("accrued");

        // Row 1 gives a credit of 100 to BAL-1 and a debit of -1.5 to ACR-1. Row 2 gives a debit
        // of -30 to BAL-1, and its null accrued amount adds no entry. Row 3 is in USD and matches
        // nothing.
        Map<String, List<Object[]>> result = new StepRunner().run(step, Map.of("in", new Object[][] {
            {"bond", "g1", "p", "eur", new BigDecimal("100"), new BigDecimal("-1.5")},
            {"BOND", "G1", "P", "EUR", new BigDecimal("-30"), null},
            {"BOND", "G1", "P", "USD", new BigDecimal("7"), new BigDecimal("7")}
        }));

        assertEquals(3, result.get("out").size());
        // keys match ignoring case; negative amounts are debit, others credit; other currency
        // matches no rule
        assertEquals(List.of("[ACR-1, -1.5, null]", "[BAL-1, null, 100]", "[BAL-1, -30, null]"),
                rows(result.get("outAccountingRecords")));
    }

    /**
     * A leaf account is built with an empty children array, since the varargs are left empty.
     */
    private static GlAccount account(long number, String name, GlAccount... children) {
        GlAccount a = new GlAccount();
        a.setAccountNumber(number);
        a.setName(name);
        a.setChildren(children);
        return a;
    }

    @Test
    void rollsTotalsUpTheLedgerTree() throws Exception {
        StandardRecordFormat in = new StandardRecordFormat();
        in.addColumn(new ColumnInfo(DataTypeEnum.LONG, "gl", AccessMode.RW));
        in.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "cr", AccessMode.RW));
        in.addColumn(new ColumnInfo(DataTypeEnum.FLOAT, "dr", AccessMode.RW));
        in.lock();

        ComputeGeneralLedger step = new ComputeGeneralLedger();
        StepRunner.setFormat(step, "in", in);
        // Account 1 "assets" has two child accounts, 11 "cash" and 12 "bank".
        step.setAccounts(new GlAccount[] {account(1, "assets", account(11, "cash"), account(12, "bank"))});
        step.setGlAccount("gl");
        step.setCreditValue("cr");
        step.setDebitValue("dr");

        // The LONG column takes BigInteger values and the FLOAT columns take BigDecimal. A null
        // amount counts as 0: account 11 gets credit 10 and debit 0, account 12 gets credit 1 and
        // debit 3 + 2 = 5, and parent 1 gets 10 + 1 = 11 and 0 + 5 = 5. Account 99 is not in the
        // tree.
        Map<String, List<Object[]>> result = new StepRunner().run(step, Map.of("in", new Object[][] {
            {BigInteger.valueOf(11), new BigDecimal("10"), null},
            {BigInteger.valueOf(12), null, new BigDecimal("3")},
            {BigInteger.valueOf(12), new BigDecimal("1"), new BigDecimal("2")},
            {BigInteger.valueOf(99), new BigDecimal("50"), null}
        }));

        assertEquals(4, result.get("out").size());
        // accountNumber, accountName, cumulatedCredit, cumulatedDebit; children before parents,
        // a parent's totals include its children's, an unknown account adds nothing
        assertEquals(List.of("[11, cash, 10, 0]", "[12, bank, 1, 5]", "[1, assets, 11, 5]"),
                rows(result.get("out_computed")));
    }
}
