package app.bluetooth;

import java.util.Map;

/**
 * An instance of this object is used to listen for changes in, and updates for, the state of the indicated 
 * BluetoothService.
 */
public interface StateListener {
	
	/**
	 * Called when a change in state, or an update in state is set.
	 *
	 * @param state A state or event code passed from the service.
	 * @param data The data, if any, associated with the change of state.
	 */
	public void onBluetoothServiceStateChanged( int state, Map<String, Object> data );
}
