/*
 * Handles discovery broadcasts for a React Native Bluetooth module. Each found device that is not
 * yet bonded becomes a JSON object with its name and address. The object is stored and emitted as
 * EVENT_DEVICE_FOUND unless e(module, deviceFound) returns true. When discovery finishes, the
 * pending "SCAN" promise, if any, is resolved with the paired and found collections as a JSON
 * string, and the same pair is handed to d.
 */
package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jystudio.bluetooth.RNBluetoothManagerModule;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONObject;

/**
 * BroadcastReceiver for ACTION_FOUND and ACTION_DISCOVERY_FINISHED.
 */
public final class DeviceDiscoveryReceiver extends BroadcastReceiver {

	public final RNBluetoothManagerModule module;
	
	/**
	 * Constructor.
	 */
	public DeviceDiscoveryReceiver( RNBluetoothManagerModule module ){
		
		this.module = module;
	}
	
	/**
	 * {@inheritDoc}
	 */
    @Override
    public final void onReceive( Context context, Intent intent ){
    	
        final String action = intent.getAction();
		RNBluetoothManagerModule module = this.module;

        // When discovery finds a device
        if (BluetoothDevice.ACTION_FOUND.equals(action)) {
            // Get the BluetoothDevice object from the Intent
            BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // If it's already paired, skip it
            if (device.getBondState() != BluetoothDevice.BOND_BONDED) {
				// Exceptions from put are swallowed, so an incomplete object can still be stored
				// and emitted.
				JSONObject deviceFound = new JSONObject();
				try{
					deviceFound.put("name", device.getName());
					deviceFound.put("address", device.getAddress());
				}catch(Exception ex){}
				// The check on e gates both the stored copy and the emitted event, so the two stay
				// in step.
				if(!RNBluetoothManagerModule.e(module, deviceFound)){
					RNBluetoothManagerModule.a(module).put(deviceFound);
					WritableMap params = Arguments.createMap();
					params.putString("device", deviceFound.toString());
					RNBluetoothManagerModule.c(module).getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit("EVENT_DEVICE_FOUND", params);
				}
            }
        // When discovery is finished, resolve the pending scan
        } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			// Removing the entry means only the first finished broadcast resolves the promise. A
			// later one finds null and does nothing.
			Promise p = (Promise) RNBluetoothManagerModule.f().remove("SCAN");
            if(p != null){
            	try{
					JSONObject res = new JSONObject();
					res.put("paired", RNBluetoothManagerModule.b(module));
					res.put("found", RNBluetoothManagerModule.a(module));
					p.resolve(res.toString());
                }catch(Exception ex){}
                // This runs whenever a promise was pending, even if building or resolving the JSON
                // result threw.
                WritableMap params = Arguments.createMap();
						params.putString("paired", RNBluetoothManagerModule.b(module).toString());
						params.putString("found", RNBluetoothManagerModule.a(module).toString());
						RNBluetoothManagerModule.d(module, params);
            }
        }
    }
}
