package app.bridge;

/** Runs once the next frame with the toolbars drawn has been committed. */
public abstract class FrameCommitCallback implements Runnable {
}
