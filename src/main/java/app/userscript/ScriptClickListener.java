/*
 * Handles a tap on a script row: dismisses the menu first, then passes the tapped script's id to
 * the menu's selection callback.
 */
package app.userscript;

import app.data.PageGroup;

import android.view.View;

public final class ScriptClickListener implements View.OnClickListener {
    public final UserScriptMenu owner;
    public final PageGroup script;

    @Override
    public final void onClick(View view) {
        UserScriptMenu userScriptMenu = this.owner;
        PageGroup pageGroup = this.script;
        userScriptMenu.dismiss();
        userScriptMenu.onItemSelected.invoke(pageGroup.getId());
    }

    public ScriptClickListener(UserScriptMenu userScriptMenu, PageGroup pageGroup) {
        this.owner = userScriptMenu;
        this.script = pageGroup;
    }
}
