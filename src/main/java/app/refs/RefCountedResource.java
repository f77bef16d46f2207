package app.refs;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/** A resource shared by its users; the last release closes it. */
public class RefCountedResource {

	public final AtomicInteger refCount = new AtomicInteger();
	public final AtomicBoolean initialized = new AtomicBoolean();
}
