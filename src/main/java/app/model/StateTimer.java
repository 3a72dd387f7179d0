/*
 * Times the stages of an install as a small state machine. Each setState call closes the current
 * stage by appending its name and duration to log and adding that duration to totalTime, then
 * starts timing the new stage. While the current state is INSTALL_NOP or ordered before it,
 * setState instead resets totalTime, restarts the clock and counts a new step.
 */
package app.model;

import com.calbetra.agileplugin.install.InstallStage;

public final class StateTimer {
    public String name;
    public long startTime = 0;
    public long totalTime = 0;
    public int stepCount = 0;
    public InstallStage state = InstallStage.INSTALL_NOP;
    public int errorCode = 0;
    public Exception error = null;
    public StringBuilder log = new StringBuilder();

    public StateTimer(String name) {
        this.name = name;
    }

    public void setState(InstallStage newState) {
        // Example: entering stage A at 1000 ms and stage B at 1250 ms appends "[A:250ms]" and adds
        // 250 to totalTime.
        if(state.compareTo(InstallStage.INSTALL_NOP) > 0) {
            long currentTime = System.currentTimeMillis();
            log.append("[").append(state.name()).append(":").append(currentTime - startTime).append("ms]");
            totalTime += (currentTime - startTime);
            startTime = currentTime;
        } else {
            startTime = System.currentTimeMillis();
            stepCount++;
            totalTime = 0;
        }
        this.state = newState;
    }

    public void fail(int errorCode, Exception e) {
        // Switching the state before storing the error means the duration of the stage that failed
        // is still written to the log.
        setState(InstallStage.INSTALL_FAIL);
        this.errorCode = errorCode;
        this.error = e;
    }

    public String describe() {
        return log.toString() + "[state: " + state + "]";
    }

}
