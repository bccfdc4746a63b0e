/*
 * Describes one declared store. The kind hint, file name and file path may be absent.
 */
package com.drarero.datastore.inspector.runtime.core

import com.drarero.datastore.inspector.protocol.StoreKind

data class StoreDeclaration(
    val declarationId: String,
    val logicalId: String,
    val displayName: String,
    val kindHint: StoreKind?,
    val declarationOwner: String,
    val declarationProperty: String,
    val fileName: String?,
    val filePath: String?,
)
