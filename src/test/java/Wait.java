import static org.junit.Assert.assertTrue;

import java.util.Map;
import java.util.function.BooleanSupplier;

/** Waits for the state a GUI test expects: the machines are shared and their speed varies. */
class Wait {

  static final long LIMIT = 120000;

  /** Polls the condition until it holds, failing after two minutes. */
  static void until(String what, BooleanSupplier condition) throws InterruptedException {
    long end = System.currentTimeMillis() + LIMIT;
    while (!condition.getAsBoolean()) {
      assertTrue("waited for " + what, System.currentTimeMillis() < end);
      Thread.sleep(20);
    }
  }

  /**
   * Once a program is paused, waits until its loop thread (LJ.run, MovieViewer.run) stands at the
   * Thread.yield between passes, so no pass is left to change what the test reads.
   */
  static void idle(Thread loop) throws InterruptedException {
    until("the loop between passes", () -> {
      StackTraceElement[] s = loop.getStackTrace();
      return s.length > 0 && "yield".equals(s[0].getMethodName());
    });
  }

  /**
   * Whether a thread other than the event thread waits in a modal dialog it showed. Only then may
   * the dialog be closed: closed while show() still sets up its wait, show() never returns.
   */
  static boolean modalWaits() {
    for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
      if (!t.getKey().getName().startsWith("AWT-EventQueue"))
        for (StackTraceElement e : t.getValue())
          if ("enter".equals(e.getMethodName()) && e.getClassName().endsWith("WaitDispatchSupport")) return true;
    return false;
  }
}
