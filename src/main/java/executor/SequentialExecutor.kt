/*
 * Gives SerialExecutor the name SequentialExecutor in this package.
 */
package executor

typealias SequentialExecutor = app.nativebridge.SerialExecutor
