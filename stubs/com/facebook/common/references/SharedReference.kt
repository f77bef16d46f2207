// Stand-in for Fresco's SharedReference: the value a CloseableReference shares.
package com.facebook.common.references

open class SharedReference<T>(private val value: T?) {
    fun get(): T? = value
}
