package tasks

typealias PendingTask = Runnable
