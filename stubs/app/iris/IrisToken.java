// Stand-in for the vendor iris service's session token: it carries the client the service reports to.
package app.iris;

import futures.ContentInfoSource;

public final class IrisToken {

	final ContentInfoSource client;

	public IrisToken(ContentInfoSource client) {
		this.client = client;
	}
}
