/*
 * Gives sync.Observer, the work run in the store's critical section, a second name.
 */
package synchronization

typealias CriticalSection = sync.Observer
