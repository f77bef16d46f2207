/*
 * Makes store.SqliteStore available as app.store.SqliteStore through a type alias.
 */
package app.store

typealias SqliteStore = store.SqliteStore
