// Part of the small replacement of the Realm database (see io.realm.RealmStore): the Kotlin form
// of Realm.where.
package io.realm.kotlin

import io.realm.Realm
import io.realm.RealmModel
import io.realm.RealmQuery

inline fun <reified T : RealmModel> Realm.where(): RealmQuery<T> = this.where(T::class.java)
