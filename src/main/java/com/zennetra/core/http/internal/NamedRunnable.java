/*
 * Runs execute() under a thread name formatted once at construction. The previous name is restored
 * in a finally block, even when execute() throws, so the thread goes back to its old name
 * afterwards.
 */
package com.zennetra.core.http.internal;

public abstract class NamedRunnable implements Runnable {

  private final String mName;

  public NamedRunnable(String format, Object... args) {
    mName= Util.format(format, args);
  }

  @Override
  public void run() {
    Thread currentThread = Thread.currentThread();
    String oldName = currentThread.getName();
    Thread.currentThread().setName(mName);
    try {
      Util.log("Task running in Thread:" + currentThread.getName() + "; id:" + currentThread.getId());
      execute();
    } finally {
      Thread.currentThread().setName(oldName);
    }
  }

  public abstract void execute();
}
