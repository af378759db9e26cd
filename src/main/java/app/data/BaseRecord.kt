package app.data

import io.realm.RealmObject
import io.realm.annotations.PrimaryKey
import io.realm.annotations.RealmClass
import io.realm.annotations.RealmField

// A value a user script stores, under the name the migration gives it.
@RealmClass(name = "UserScriptValue")
open class BaseRecord : RealmObject() {
    object KeyBuilder {
        /**
         * The length prefix keeps keys distinct, for example ("ab","c") gives "2:abc" and
         * ("a","bc") gives "1:abc".
         */
        @JvmStatic fun buildKey(key: String, value: String) = key.length.toString() + ":" + key + value
    }

    @PrimaryKey
    open var id: String = ""
    @RealmField("key")
    open var name: String = ""
    @RealmField("encodedValue")
    open var label: String = ""
    open var extra: String = ""
    open var scriptUUID: String = ""

    // Other names the callers use for the fields above.
    val key get() = name
    var value: String get() = label; set(value) { label = value }
}
