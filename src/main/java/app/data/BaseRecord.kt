package app.data

import io.realm.RealmObject

open class BaseRecord : RealmObject() {
    object KeyBuilder {
        /**
         * The length prefix keeps keys distinct, for example ("ab","c") gives "2:abc" and
         * ("a","bc") gives "1:abc".
         */
        @JvmStatic fun buildKey(key: String, value: String) = key.length.toString() + ":" + key + value
    }

    open var id: String = ""
    open var name: String = ""
    open var label: String = ""
    open var extra: String = ""
}
