/*
 * Turns a StoreCandidate into a Preferences adapter by checking the declaration's kind hint first
 * and the instance type second, so the result is NotApplicable, Error or a resolved adapter.
 */
package com.drarero.datastore.inspector.runtime.preferences

import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences

import com.drarero.datastore.inspector.protocol.StoreKind
import com.drarero.datastore.inspector.runtime.core.AdapterResolution
import com.drarero.datastore.inspector.runtime.core.InternalDataStoreInspectorApi
import com.drarero.datastore.inspector.runtime.core.StoreAdapterFactory
import com.drarero.datastore.inspector.runtime.core.StoreCandidate

@InternalDataStoreInspectorApi
class PreferencesStoreAdapterFactory : StoreAdapterFactory {
    override val providerId: String = "preferences-v1"

    override fun create(candidate: StoreCandidate): AdapterResolution {
        // Any kind hint other than PREFERENCES returns NotApplicable before the instance is read.
        if (candidate.declaration.kindHint != StoreKind.PREFERENCES) {
            return AdapterResolution.NotApplicable
        }

        // Generic types are erased at runtime, so this cast only checks that the instance is a
        // DataStore; any other object yields Error.
        val dataStore = candidate.instance as? DataStore<Preferences>
            ?: return AdapterResolution.Error("DataStore instanceではありません。")

        return AdapterResolution.Resolved(PreferencesStoreAdapter(dataStore))
    }
}
