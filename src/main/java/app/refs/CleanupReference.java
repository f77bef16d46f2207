package app.refs;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

/**
 * Tracks a referent for cleanup: kept in its set until the referent is collected and the cleaner
 * (PendingTask kind 7) takes it off the queue.
 */
public final class CleanupReference extends PhantomReference<Object> {

	public final Set<Object> references;
	public final Object owner;

	public CleanupReference(Object referent, ReferenceQueue<Object> queue, Set<Object> references, Object owner) {
		super(referent, queue);
		this.references = references;
		this.owner = owner;
		references.add(this);
	}
}
