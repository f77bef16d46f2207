package app.camerainternal

import androidx.lifecycle.Observer
import app.dispatch.TaskRunnable
import java.util.concurrent.Executor
import java.util.concurrent.Future
import java.util.concurrent.atomic.AtomicBoolean

fun interface ValueObserver {
    fun onValue(value: Any?)
}

interface DataObserver {
    fun onNewData(value: Any?)

    fun onError(t: Throwable)
}

/** A surface whose release is tracked. */
class DeferredSurface

/** An observable's value. */
class ObservedResult(@JvmField val value: Any?)

/** An observable whose value is a future's result. */
class ConstantValueObservable(future: Future<*>) {
    @JvmField val valueFuture = ValueFuture(future)

    class ValueFuture(private val future: Future<*>) {
        val value: Any? get() = future.get()
    }
}

/** Hands LiveData changes to [observer] on [executor] while active (TaskRunnable kind 18). */
class ObserverWrapper(@JvmField val observer: DataObserver, private val executor: Executor) : Observer<Any?> {
    @JvmField val active = AtomicBoolean(true)

    override fun onChanged(value: Any?) = executor.execute(TaskRunnable(18, this, value))
}
