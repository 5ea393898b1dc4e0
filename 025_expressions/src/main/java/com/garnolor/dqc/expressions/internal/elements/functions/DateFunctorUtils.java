package com.garnolor.dqc.expressions.internal.elements.functions;

import java.util.Calendar;

import com.garnolor.dqc.expressions.model.elements.Literal;
import com.garnolor.dqc.expressions.model.util.ExpressionConfigException;

public class DateFunctorUtils {
    /** function arg field names */
    public static final String DP_NAME_YEAR   = "YEAR";
    public static final String DP_NAME_MONTH  = "MONTH";
    public static final String DP_NAME_DAY    = "DAY";
    public static final String DP_NAME_HOUR   = "HOUR";
    public static final String DP_NAME_MINUTE = "MINUTE";
    public static final String DP_NAME_SECOND = "SECOND";


    /**
     * Determines date field codes based on date parameter part.
     * @param orderOfPar order position of parameter in args
     * @param fieldName tested date part name
     * @return date part code
     * @throws ExpressionConfigException if the field name is empty or unknown
     */
    public static Integer getDateFieldForName(int orderOfPar, String fieldName) throws ExpressionConfigException{
        // Null and the empty string fall through to the same exception as an unknown name;
        // matching is exact and case-sensitive, so "year" is rejected.
        if(fieldName != null && !"".equals(fieldName)){
            if(DP_NAME_YEAR.equals(fieldName)){
                return new Integer(Calendar.YEAR);
            }
            if(DP_NAME_MONTH.equals(fieldName)){
                return new Integer(Calendar.MONTH);
            }
            if(DP_NAME_DAY.equals(fieldName)){
                // DAY maps to the day of month, and HOUR maps to the 24-hour field, so 15:51
                // yields 15, not 3.
                return new Integer(Calendar.DATE);
            }
            if(DP_NAME_HOUR.equals(fieldName)){
                return new Integer(Calendar.HOUR_OF_DAY);
            }
            if(DP_NAME_MINUTE.equals(fieldName)){
                return new Integer(Calendar.MINUTE);
            }
            if(DP_NAME_SECOND.equals(fieldName)){
                return new Integer(Calendar.SECOND);
            }
        }
        // The parameter position and the comma-separated list of valid names become arguments of
        // the error message.
        throw new ExpressionConfigException("tasks.expressions.functions.dateFunctor.wrongFieldName",
        		new Integer(orderOfPar), getAllFieldNames());
    }


    /**
     * Builds "YEAR,MONTH,DAY,HOUR,MINUTE,SECOND" for the error message; keep it in step with the
     * constants above.
     */
    private static String getAllFieldNames(){
        StringBuffer b = new StringBuffer();
        b.append(DP_NAME_YEAR).append(",");
        b.append(DP_NAME_MONTH).append(",");
        b.append(DP_NAME_DAY).append(",");
        b.append(DP_NAME_HOUR).append(",");
        b.append(DP_NAME_MINUTE).append(",");
        b.append(DP_NAME_SECOND);
        return b.toString();
    }

    /**
     * Checks whether an parameter is an string literal.
     * @param o tested parameter
     * @return true if parameter is an string literal
     */
    public static boolean isStringLiteral(Object o){
        // The instanceof test already rejects null, so the null check below never decides the
        // result.
        if(!(o instanceof Literal)){
            return false;
        }
        return o != null && ((Literal)o).getValue() instanceof String;
    }
}
