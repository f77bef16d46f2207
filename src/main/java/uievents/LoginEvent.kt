/*
 * Lets app.events.UiEvent be referred to as LoginEvent in this package.
 */
package uievents

typealias LoginEvent = app.events.UiEvent
