/*
 * Named storage levels a caller can pass when caching an RDD or pair RDD.
 */
package com.garnolor.dqc.tasks.common.spark;

public enum CacheLevel {
  NONE,
  DISK_ONLY,
  DISK_ONLY_2,
  MEMORY_ONLY,
  MEMORY_ONLY_2,
  MEMORY_ONLY_SER,
  MEMORY_ONLY_SER_2,
  MEMORY_AND_DISK,
  MEMORY_AND_DISK_2,
  MEMORY_AND_DISK_SER,
  MEMORY_AND_DISK_SER_2,
  OFF_HEAP
}
