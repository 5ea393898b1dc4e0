package com.garnolor.dqc.io.msoffice;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.RichTextString;

/**
 * Interface for writing objects into excel cell.
 */
public interface ICellWriteStrategy {
    /**
     * Strategy for writing of String value.
     */
    ICellWriteStrategy STRING = new StringStrategy();
    /**
     * <p>Strategy for writing of integral value.</p>
     * Java type of value is {@link Integer}
     */
    ICellWriteStrategy INTEGER = new IntStrategy();
    /**
     * <p>Strategy for writing of large integral value.</p>
     * Java type of value is {@link java.math.BigInteger}.
     */
    ICellWriteStrategy LONG = new LongStrategy();
    /**
     * <p>Strategy for writing of decimal value.</p>
     * Java type of value is {@link java.math.BigDecimal}
     */
    ICellWriteStrategy FLOAT = new FloatStrategy();
    /**
     * <p>Strategy for writing of boolean value.</p>
     * Java type of value is {@link Boolean}
     */
    ICellWriteStrategy BOOLEAN = new BoolStrategy();

    /**
     * Puts value to Cell according to implemented strategy.
     * @param cell Cell to set value into.
     * @param val Value to be set.
     */
    void setValue(Cell cell, Object val);

    static class StringStrategy implements ICellWriteStrategy {
        private StringStrategy() {
        }

        public void setValue(Cell cell, Object val) {
            if (val instanceof RichTextString) {
                cell.setCellValue((RichTextString) val);
            } else {
                cell.setCellValue((String) val);
            }
        }
    }

    static class IntStrategy implements ICellWriteStrategy {
        private IntStrategy() {
        }

        public void setValue(Cell cell, Object val) {
            // Unboxing throws if the value is not an Integer; Excel stores the number as a double.
            cell.setCellValue((Integer) val);
        }
    }

    static class LongStrategy implements ICellWriteStrategy {
        private LongStrategy() {
        }

        public void setValue(Cell cell, Object val) {
            // The conversion to double loses precision above 2^53, so large values may not survive
            // exactly.
            cell.setCellValue(((BigInteger) val).doubleValue());
        }
    }

    static class FloatStrategy implements ICellWriteStrategy {
        private FloatStrategy() {
        }

        public void setValue(Cell cell, Object val) {
            // The conversion to double may round decimals that need more than about 15 significant
            // digits.
            cell.setCellValue(((BigDecimal) val).doubleValue());
        }
    }

    static class BoolStrategy implements ICellWriteStrategy {
        private BoolStrategy() {
        }

        public void setValue(Cell cell, Object val) {
            cell.setCellValue((Boolean) val);
        }
    }

    /**
     * Created per format by ExcelWorkbook.getWriteStrategy and bound to that workbook, since the
     * format index and cloned styles only apply inside it.
     */
    static class DateStrategy implements ICellWriteStrategy {
        private final ExcelWorkbook workbook;
        private final short df;

        public DateStrategy(ExcelWorkbook workbook, short df) {
            this.workbook = workbook;
            this.df = df;
        }

        public void setValue(Cell cell, Object val) {
            // The value is written first, then the format is applied, because a date only shows as
            // a date once the cell has a date format.
            cell.setCellValue((Date) val);
            workbook.deduplicateSetCellFormat(cell, df);
        }
    }

}
