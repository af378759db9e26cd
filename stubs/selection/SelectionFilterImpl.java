/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package selection;

import org.chromium.components.autofill.AutofillProvider;

public final class SelectionFilterImpl {
    public final AutofillProvider autofillProvider;

    public SelectionFilterImpl(AutofillProvider autofillProvider) {
        this.autofillProvider = autofillProvider;
    }
}
