// Stand-in for the vendor iris system service's binder proxy: a device has none unless a test's own
// call installs one (device); the test enrolls ids and makes the sensor read (read / fail).
package app.iris;

import android.os.RemoteException;

public class IrisServiceProxy implements IrisService {

	public static IrisServiceProxy device;

	public int[] enrolled = new int[0];
	private IrisToken capturing;

	/** The enrolled ids, or null when none are enrolled. */
	public int[] queryIds(IrisToken token) throws RemoteException {
		return enrolled.length == 0 ? null : enrolled.clone();
	}

	public void startCapture(IrisToken token, int[] ids) throws RemoteException {
		if (capturing != null) throw new RemoteException("capture already running");
		capturing = token;
	}

	public void stopCapture(IrisToken token) throws RemoteException {
		if (capturing == token) capturing = null;
	}

	/** The sensor reads an eye: the client gets whether it is one of the enrolled ids. */
	public void read(int id) {
		IrisToken token = capturing;
		if (token == null) return;
		boolean matched = false;
		for (int e : enrolled) matched |= e == id;
		token.client.onSuccess(matched);
	}

	public void fail(Throwable error) {
		IrisToken token = capturing;
		if (token != null) token.client.onFailure(error);
	}
}
