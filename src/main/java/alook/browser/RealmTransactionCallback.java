package alook.browser;

public final class RealmTransactionCallback implements io.realm.u_2.a_2 {
    public final io.realm.g0_2 realm;

    public RealmTransactionCallback(io.realm.g0_2 realm) {
        this.realm = realm;
    }

    @Override // io.realm.u_2.a_2
    public final void b(io.realm.u_2 transactionRealm) {
        // The transaction argument is unused. The call goes to the captured realm.
        this.realm.b();
    }
}
