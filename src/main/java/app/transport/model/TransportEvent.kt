/*
 * Lets persistence.Event be referred to as TransportEvent in this package.
 */
package app.transport.model

typealias TransportEvent = persistence.Event
