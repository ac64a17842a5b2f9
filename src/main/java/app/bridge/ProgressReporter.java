package app.bridge;

import app.screen.ScreenStateManager;

public class ProgressReporter {
  /**
   * Any Exception from launching the screen service is swallowed, so report does not throw it to
   * the caller.
   */
  public final void report(int progress) {
    try {
      ScreenStateManager.getInstance()
          .launchService(progress);
    } catch (Exception e) {
      e.getMessage();
    }
  }

  /** Screen on (3) and off (2) are reported as launches of the screen service. */
  public final void onScreenStateChanged(int state) {
    report(state);
  }
}
