/*
 * Wraps the androidx preferencesDataStore delegate so that the inspector runtime learns about each
 * store. preferencesDataStore builds the androidx delegate and passes it to wrap. wrap builds one
 * StoreDeclaration, using the store name as both logical id and display name, and declares it at
 * once. It then returns a delegate that fetches the store from the androidx delegate and registers
 * it under that same declaration on every property read.
 */
package com.drarero.datastore.inspector.runtime.preferences

import android.content.Context

import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.core.Preferences

import com.drarero.datastore.inspector.protocol.StoreKind
import com.drarero.datastore.inspector.runtime.core.DataStoreInspectorRuntime
import com.drarero.datastore.inspector.runtime.core.InternalDataStoreInspectorApi
import com.drarero.datastore.inspector.runtime.core.StoreDeclaration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

@InternalDataStoreInspectorApi
object PreferencesDataStoreDelegateBridge {
    /**
     * Every argument except the three declaration values goes unchanged to the androidx delegate;
     * the declaration values only feed the inspector declaration.
     */
    @JvmStatic
    fun preferencesDataStore(
        name: String,
        corruptionHandler: ReplaceFileCorruptionHandler<Preferences>? = null,
        produceMigrations: (Context) -> List<DataMigration<Preferences>> = { emptyList() },
        scope: CoroutineScope = defaultScope(),
        declarationId: String,
        declarationOwner: String,
        declarationProperty: String,
    ): ReadOnlyProperty<Context, DataStore<Preferences>> {
        return wrap(
            delegate = androidx.datastore.preferences.preferencesDataStore(
                name = name,
                corruptionHandler = corruptionHandler,
                produceMigrations = produceMigrations,
                scope = scope,
            ),
            name = name,
            declarationId = declarationId,
            declarationOwner = declarationOwner,
            declarationProperty = declarationProperty,
        )
    }

    private fun wrap(
        delegate: ReadOnlyProperty<in Context, DataStore<Preferences>>,
        name: String,
        declarationId: String,
        declarationOwner: String,
        declarationProperty: String,
    ): ReadOnlyProperty<Context, DataStore<Preferences>> {
        // The file name and path are left null, so the store is described only by its name and the
        // declaration ids.
        val declaration = StoreDeclaration(
            declarationId = declarationId,
            logicalId = name,
            displayName = name,
            kindHint = StoreKind.PREFERENCES,
            declarationOwner = declarationOwner,
            declarationProperty = declarationProperty,
            fileName = null,
            filePath = null,
        )
        // Declaring happens once per wrap call, when the delegate is built, before any Context
        // reads the property.
        DataStoreInspectorRuntime.declareGenerated(declaration)

        return object : ReadOnlyProperty<Context, DataStore<Preferences>> {
            override fun getValue(thisRef: Context, property: KProperty<*>): DataStore<Preferences> {
                val storeInstance = delegate.getValue(thisRef, property)
                // registerGenerated runs on every read, not only the first, and always with the
                // same declaration object built above.
                DataStoreInspectorRuntime.registerGenerated(storeInstance, declaration)
                return storeInstance
            }
        }
    }

    /**
     * Each call builds a new scope, and its SupervisorJob stops one failed child coroutine from
     * cancelling the others.
     */
    private fun defaultScope(): CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
}
