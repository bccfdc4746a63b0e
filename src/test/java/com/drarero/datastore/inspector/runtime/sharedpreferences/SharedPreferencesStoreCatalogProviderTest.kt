/*
 * Checks that the shared-preferences catalog offers the change capability and reports exactly the
 * six expected value types.
 */
package com.drarero.datastore.inspector.runtime.sharedpreferences

import com.drarero.datastore.inspector.protocol.StoreCapability

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class SharedPreferencesStoreCatalogProviderTest {
    @Test
    fun catalogOffersChangesAndTheSixValueTypes() {
        assertTrue(StoreCapability("store.changes") in SHARED_PREFERENCES_CAPABILITIES)
        // Listed here by hand, so any change to the registry set fails this assertion.
        val types = setOf("boolean", "int", "long", "float", "string", "string_set")
        assertEquals(types, SHARED_PREFERENCES_SEMANTICS.valueTypeRegistry)
    }
}
