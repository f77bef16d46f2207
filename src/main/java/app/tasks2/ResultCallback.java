/*
 * Receives a finished task's outcome: onSuccess gets its value, or onFailure gets its cause.
 */
package app.tasks2;

public interface ResultCallback {

	void onSuccess(Object result);

	void onFailure(Throwable cause);

}
