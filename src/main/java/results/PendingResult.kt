/*
 * Makes PendingResult another name for app.tasks2.ListenableFuture; both denote one type.
 */
package results

typealias PendingResult = app.tasks2.ListenableFuture
