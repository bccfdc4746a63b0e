/*
 * Defines the fixed descriptors for the SharedPreferences backend: one semantics value and a set
 * of capabilities. Both are top-level constants, so every caller shares the same instances.
 */
package com.drarero.datastore.inspector.runtime.sharedpreferences

import com.drarero.datastore.inspector.protocol.PreferenceValueTypeIds
import com.drarero.datastore.inspector.protocol.StorageScope
import com.drarero.datastore.inspector.protocol.StoreBackend
import com.drarero.datastore.inspector.protocol.StoreCapability
import com.drarero.datastore.inspector.protocol.StoreSemantics
import com.drarero.datastore.inspector.protocol.WriteConsistency

/**
 * Every store described with this value gets credential-protected scope and best-effort,
 * non-atomic writes.
 */
public val SHARED_PREFERENCES_SEMANTICS: StoreSemantics = StoreSemantics(
    backend = StoreBackend.SHARED_PREFERENCES,
    storageScope = StorageScope.CREDENTIAL_PROTECTED,
    valueTypeRegistry = PreferenceValueTypeIds.SHARED_PREFERENCES,
    writeConsistency = WriteConsistency.BEST_EFFORT_NON_ATOMIC,
)

/**
 * Capability ids are plain strings, so a misspelled id creates a different capability rather than
 * a compile error.
 */
public val SHARED_PREFERENCES_CAPABILITIES: Set<StoreCapability> = setOf(
    StoreCapability("snapshot.get"),
    StoreCapability("preferences.write"),
    StoreCapability("preferences.replace"),
    StoreCapability("store.reset"),
    StoreCapability("store.changes"),
)
