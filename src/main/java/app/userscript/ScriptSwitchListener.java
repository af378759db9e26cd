package app.userscript;

import app.data.PageGroup;

import android.widget.CompoundButton;

/**
 * Enables or disables the script with this group's id as the switch changes, passing isChecked
 * through.
 */
public final class ScriptSwitchListener implements CompoundButton.OnCheckedChangeListener {
    public final UserScriptMenu owner;
    public final PageGroup script;

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        UserScriptMenu userScriptMenu = this.owner;
        PageGroup pageGroup = this.script;
        userScriptMenu.onScriptRun.invoke(pageGroup.getId(), isChecked);
    }

    public ScriptSwitchListener(UserScriptMenu userScriptMenu, PageGroup pageGroup) {
        this.owner = userScriptMenu;
        this.script = pageGroup;
    }
}
