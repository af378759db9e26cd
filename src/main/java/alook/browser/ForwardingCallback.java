package alook.browser;

import io.realm.Realm;
import app.data.Site;

public final class ForwardingCallback implements com.torbelix.xwalk.refactor.f_2.a_2, Realm.Transaction {

    public ForwardingCallback(Object delegate) {
        this.delegate = delegate;
        this.owner = delegate;
    }

    @Override
    public final void a(Object target) {
        target.getClass();
    }

    /**
     * Un-hides the Site held as delegate, so delegate must be a Site when used as a Realm
     * transaction.
     */
    @Override
    public final void execute(Realm realm) {
        Site site = (Site)delegate;
        site.setHidden(false);
    }

    public final Object delegate;

    /** The context the engine's memory reclamation trims for (the same object as delegate). */
    public final Object owner;
}
