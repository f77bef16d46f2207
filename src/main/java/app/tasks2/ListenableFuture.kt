package app.tasks2

/** The app's future type: a ListenableFuture of any value. */
interface ListenableFuture : androidx.concurrent.futures.n_2<Any?>
