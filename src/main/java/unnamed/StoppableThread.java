package unnamed;

/**
 * Thread with a stop request flag
 */
public class StoppableThread extends Thread {
    /**
     * Subclasses check this flag. Setting it does not interrupt the thread.
     */
    volatile boolean stopRequested;

    /**
     * Requests thread to stop
     */
    public final void requestStop() {
        stopRequested = true;
    }
}
