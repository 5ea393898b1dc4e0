package com.garnolor.dqc.expressions.internal.elements.functions;

import com.garnolor.dqc.commons.type.DataTypeEnum;
import com.garnolor.dqc.expressions.model.util.IGeneralFunction;

import java.math.BigDecimal;

/**
 * geoDistance(lat1, long1, lat2, long2) function. 
 * <p/>
 * Function is designed to calculate distance in meters between 2 points on the globe using GEO coordinates lat(latitude) and long(longitude).  
 */
public class GeoDistanceFunction {
    private static final String FNAME = "geoDistance";

    /** Earth radius */
    private static double EARTH_RADIUS_M = 6371009d; // meters

    private static double DEG2RAD = Math.PI / 180.0;

    /**
     * Central angle between 2 geo coordinates (haversine formula).
     * @param lat1 latitude of first point in rad
     * @param long1 longitude of first point in rad
     * @param lat2 latitude of second point in rad
     * @param long2 longitude of second point in rad
     * @return central angle in rad
     */
    public static double geoDistance(double lat1, double long1, double lat2, double long2) {
        // All inputs are radians; evaluate converts degrees with DEG2RAD before calling.
        double dlat = lat2 - lat1, dlong = long2 - long1;
        double sdlo = Math.sin(dlong / 2.0);
        double sdla = Math.sin(dlat / 2.0);
        double haversine = sdla * sdla + Math.cos(lat1) * Math.cos(lat2) * sdlo * sdlo;

        // atan2 of sqrt(h) and sqrt(1-h) gives the central angle; e.g. points at 0,0 and 0,90
        // degrees give pi/2, times EARTH_RADIUS_M about 10 007 557 m.
        return 2.0 * Math.atan2(Math.sqrt(haversine), Math.sqrt(1 - haversine));
    }

    public static IGeneralFunction INSTANCE = new FunctionBase(FNAME,
            new FunctionVariantBase[] { new FunctionVariantBase(new DataTypeEnum[] { DataTypeEnum.FLOAT, DataTypeEnum.FLOAT, DataTypeEnum.FLOAT, DataTypeEnum.FLOAT }, DataTypeEnum.FLOAT,
                    "lat1,long1,lat2,long2") {
                @Override
                public Object evaluate(Object[] args) {
                    // Any null coordinate makes the whole result null instead of failing.
                    if (args[0] == null || args[1] == null || args[2] == null || args[3] == null)
                        return null;
                    else {
                        // Arguments are cast to BigDecimal, so FLOAT values must arrive as
                        // BigDecimal; the angle times the radius gives meters.
                        return new BigDecimal(geoDistance(((BigDecimal) args[0]).doubleValue() * DEG2RAD, ((BigDecimal) args[1]).doubleValue() * DEG2RAD,
                                ((BigDecimal) args[2]).doubleValue() * DEG2RAD, ((BigDecimal) args[3]).doubleValue() * DEG2RAD) * EARTH_RADIUS_M);
                    }
                }
            } });

}
