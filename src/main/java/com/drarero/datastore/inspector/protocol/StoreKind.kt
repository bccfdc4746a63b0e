/*
 * Enumerates the store kinds a declaration may hint; only preferences exists.
 */
package com.drarero.datastore.inspector.protocol

enum class StoreKind { PREFERENCES }
