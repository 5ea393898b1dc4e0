/*
 * Collects disposal handlers in a static list and runs them when the JVM shuts down. The shutdown
 * hook is registered once, when the first handler is added. A failing handler has its stack trace
 * printed and the remaining handlers still run.
 */
package com.garnolor.dqc.hadoop;

import java.util.ArrayList;
import java.util.Collection;

public class DisposeRegistry {
  
  public interface IDispose {
    void dispose() throws Exception;
  }

  private static final Collection<IDispose> data = new ArrayList<IDispose>();

  public static void addHandler(IDispose handler) {
    data.add(handler);
    if (data.size() == 1) {
      Runtime.getRuntime().addShutdownHook(new ShutdownHook());
    }
  }

  private static class ShutdownHook extends Thread {

    public void run() {
      for (IDispose handler : data) {
        try {
          handler.dispose();
        } catch (Throwable e) {
          e.printStackTrace();
        }
      }
    }
  }
}
