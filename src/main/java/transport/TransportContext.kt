/*
 * Makes context.TransportContext usable under the transport package's name.
 */
package transport

typealias TransportContext = context.TransportContext
