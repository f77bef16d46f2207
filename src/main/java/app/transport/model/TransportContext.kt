/*
 * Makes context.TransportContext available as app.transport.model.TransportContext through a type
 * alias.
 */
package app.transport.model

typealias TransportContext = context.TransportContext
