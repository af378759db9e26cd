package app.bridge;

/** The part of the client bridge the contents delegate reports page titles and finished loads to. */
public abstract class ScriptItem {
    public abstract void onTitleChanged(String title, boolean force);

    public abstract void onPageFinished(String url);
}
