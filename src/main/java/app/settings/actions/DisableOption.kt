package app.settings.actions

import kotlin.jvm.functions.Function1

class DisableOption(
    private val owner: AccountFragment,
) : Function1<Any?, Unit> {
    override fun invoke(it: Any?) {
        (it as Number).toInt()
        owner.showDeleteAccountDialog(false)
    }
}
