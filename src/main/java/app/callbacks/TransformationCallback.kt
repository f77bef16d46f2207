package app.callbacks

/** Kind 7: a surface request's transformation listener, set by the effect processor. */
class TransformationCallback(kind: Int, processor: Any?, request: Any?)
