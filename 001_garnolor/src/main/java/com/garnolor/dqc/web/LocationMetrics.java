package com.garnolor.dqc.web;

import com.garnolor.dqc.server.metrics.IMetricValueProvider;
import com.garnolor.dqc.server.metrics.MetricUnit;
import com.garnolor.dqc.server.metrics.spi.IMetricDefinition;
import com.garnolor.dqc.server.metrics.spi.IMetricRegistryGroup;

/**
 * Metrics for specific locations.
 */
public class LocationMetrics
{
   /**
    * Location for which metric group is provided
    */
   private final String location;
   /**
    * Metric group.
    */
   private IMetricRegistryGroup locationMetrics ;
   /**
    * Number of requests on this location.
    */
   private int requestCount;
   /**
    * Total time spent on requests on this location.
    */
   private long totalTime;
   /**
    * Number of fatal errors on this location.
    */
   private int fatalErrors;
   /**
    * Number of authorization failures on this location.
    */
   private int authorizationFailures;
   // metric value providers
   /** local private instance of metric value provider for total access counter */
   private IMetricValueProvider requestCountMvp;
   /** local private instance of metric value provider for total access total time */
   private IMetricValueProvider totalTimeMvp;
   /** local private instance of metric value provider for fatal errors counter */
   private IMetricValueProvider fatalErrorsMvp;
   /** local private instance of metric value provider for authorization failures counter */
   private IMetricValueProvider authFailMvp;

   /**
    * Constructor.
    *
    * @param location location for which metrics is created
    * @param parentGroup parent metric group
    */
   public LocationMetrics(String location, IMetricRegistryGroup parentGroup)
   {
      this.location = location;

      // The providers read the live fields on each call, so metrics always reflect the current
      // counters.
      requestCountMvp = new IMetricValueProvider() {
         @Override
         public double getValue()
         {
            return requestCount;
         }
      };
      totalTimeMvp = new IMetricValueProvider() {
         @Override
         public double getValue()
         {
            return totalTime;
         }
      };

      fatalErrorsMvp = new IMetricValueProvider() {
         @Override
         public double getValue()
         {
            return fatalErrors;
         }
      };
      authFailMvp = new IMetricValueProvider() {
         @Override
         public double getValue()
         {
            return authorizationFailures;
         }
      };

      // Dots and slashes become underscores for the group id, e.g. "/api/v1.0" gives "_api_v1_0";
      // the raw location stays as the display name.
      String loc = location.replace('.', '_');
      loc = loc.replace('/', '_');
      this.locationMetrics = parentGroup.createSubGroup(loc, location);

      IMetricDefinition rcm = locationMetrics.createAdditiveMetric("requestCount", "Total Request Count", requestCountMvp, MetricUnit.VALUE);
      IMetricDefinition ttm = locationMetrics.createAdditiveMetric("requestTime", "Total Request Time", totalTimeMvp, MetricUnit.TIME);
      locationMetrics.createAdditiveMetric("fatalErrors", "fatalErrors", fatalErrorsMvp, MetricUnit.VALUE);
      locationMetrics.createAdditiveMetric("authorizationFailures", "authorizationFailures", authFailMvp, MetricUnit.VALUE);

      // secondly based on first group
      IMetricDefinition requestCountPerSec = locationMetrics.createTimeDividedMetric("requestCountPerSec", "Request Count Per Second", rcm, 1000L, MetricUnit.VALUE_PER_TIME);
      IMetricDefinition requestTimePerSec = locationMetrics.createTimeDividedMetric("requestTimePerSec", "Request Time Per Second", ttm, 1000L, MetricUnit.TIME);

      // thirdly based on the per second metrics
      locationMetrics.createValueDividedMetric("requestTimeAvg", "Average Request Time", requestTimePerSec, requestCountPerSec, MetricUnit.TIME);
   }

   /**
    * Disposes created metric objects
    */
   public void dispose()
   {
      locationMetrics.dispose();
   }

   /**
    * Location getter.
    *
    * @return location
    */
   public String getLocation()
   {
      return location;
   }

   /**
    * Request count getter.
    *
    * @return request count
    */
   public int getRequestCount()
   {
      return requestCount;
   }

   /**
    * Total time getter.
    *
    * @return total time
    */
   public long getTotalTime()
   {
      return totalTime;
   }

   /**
    * Fatal errors getter.
    *
    * @return fatal errors
    */
   public int getFatalErrors()
   {
      return fatalErrors;
   }

   /**
    * Authorization failures getter.
    *
    * @return authorization failures
    */
   public int getAuthorizationFailures()
   {
      return authorizationFailures;
   }

   /**
    * Increment request count.
    */
   public void incRequestCount()
   {
      // Plain field updates with no synchronisation.
      requestCount++;
   }

   /**
    * Increment total time.
    *
    * @param start start time
    */
   public void incTotalTime(long start)
   {
      // Adds the time elapsed since start, in milliseconds.
      totalTime += (System.currentTimeMillis() - start);
   }

   /**
    * Increment fatal error.
    */
   public void incFatalError()
   {
      fatalErrors++;
   }

   /**
    * Increment authorization failure.
    */
   public void incAuthorizationFailure()
   {
      authorizationFailures++;
   }
}
