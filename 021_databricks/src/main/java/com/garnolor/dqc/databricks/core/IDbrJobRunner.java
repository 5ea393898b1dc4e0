/*
 * Contract for a job entry point that takes command-line style arguments.
 */
package com.garnolor.dqc.databricks.core;

public interface IDbrJobRunner {

  void run(String[] args) throws Exception;

}
