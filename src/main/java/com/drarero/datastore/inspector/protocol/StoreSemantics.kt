/*
 * Describes a store's backing and write behavior with enums for backend, scope and consistency,
 * grouped into StoreSemantics alongside the supported value type ids.
 */
package com.drarero.datastore.inspector.protocol

enum class StoreBackend { SHARED_PREFERENCES }

enum class StorageScope { CREDENTIAL_PROTECTED }

enum class WriteConsistency { BEST_EFFORT_NON_ATOMIC }

data class StoreCapability(val id: String)

data class StoreSemantics(
    val backend: StoreBackend,
    val storageScope: StorageScope,
    val valueTypeRegistry: Set<String>,
    val writeConsistency: WriteConsistency,
)

object PreferenceValueTypeIds {
    /**
     * Ids of the six value types shared preferences can hold.
     */
    val SHARED_PREFERENCES: Set<String> = setOf("boolean", "int", "long", "float", "string", "string_set")
}
