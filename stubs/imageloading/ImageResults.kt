// Stand-in for Coil 3's ImageRequest, ErrorResult and NullRequestDataException (renamed).
package imageloading

/** An image request with its placeholder factories; unset ones fall back to [defaults]. */
class LoadRequest(
    val data: Any?,
    val fallbackFactory: (LoadRequest) -> Any? = { null },
    val errorFactory: (LoadRequest) -> Any? = { null },
    val defaults: Defaults = Defaults()
) {
    class Defaults(val fallbackFactory: (LoadRequest) -> Any? = { null }, val errorFactory: (LoadRequest) -> Any? = { null })
}

/** A failed load: the image to show instead, the request and why it failed. */
class FailedResult(val image: Any?, request: LoadRequest, throwable: Throwable)

/** The request's data was null. */
class OtpHttpClient : RuntimeException("The request's data is null.")
