/* Stand-in for the web engine (engine code under a renamed package): only the members the project calls. */
package input;

import android.view.View;
import android.view.inputmethod.BaseInputConnection;

public class ImeInputConnection extends BaseInputConnection {
    public ImeInputConnection(View view) {
        super(view, true);
    }
}
