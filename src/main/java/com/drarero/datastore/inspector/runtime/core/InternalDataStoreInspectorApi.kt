/*
 * Declares a marker annotation with no members.
 */
package com.drarero.datastore.inspector.runtime.core

annotation class InternalDataStoreInspectorApi
