/*
 * Holds a process-wide registry of declared stores and their adapter resolutions, keyed by
 * declaration id. Declaring only records metadata, while registering an instance also resolves it
 * once against the factory list.
 */
package com.drarero.datastore.inspector.runtime.core

import com.drarero.datastore.inspector.runtime.preferences.PreferencesStoreAdapterFactory

import java.util.concurrent.ConcurrentHashMap

object DataStoreInspectorRuntime {
    private val factories: List<StoreAdapterFactory> = listOf(PreferencesStoreAdapterFactory())
    private val declarations = ConcurrentHashMap<String, StoreDeclaration>()
    private val resolutions = ConcurrentHashMap<String, AdapterResolution>()

    /**
     * Live view of the map's values, so later declarations appear without rereading.
     */
    val declaredStores: Collection<StoreDeclaration> = declarations.values

    fun declareGenerated(declaration: StoreDeclaration) {
        declarations[declaration.declarationId] = declaration
    }

    fun registerGenerated(instance: Any, declaration: StoreDeclaration) {
        declareGenerated(declaration)
        // Resolution runs once per id; a later registration with another instance keeps the first
        // result.
        resolutions.computeIfAbsent(declaration.declarationId) {
            val candidate = StoreCandidate(declaration, instance)
            // Factories are tried in order, and the first result other than NotApplicable wins, so
            // an Error also stops the search.
            factories.asSequence()
                .map { it.create(candidate) }
                .firstOrNull { it != AdapterResolution.NotApplicable } ?: AdapterResolution.NotApplicable
        }
    }

    fun resolution(declarationId: String): AdapterResolution? = resolutions[declarationId]
}
