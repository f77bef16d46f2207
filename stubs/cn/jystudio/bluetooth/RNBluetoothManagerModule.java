// Stand-in for react-native-bluetooth-escpos-printer's RNBluetoothManagerModule: scans for devices (through
// DeviceDiscoveryReceiver), connects through the shared BluetoothService and turns its codes into promises and events.
package cn.jystudio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import app.bluetooth.BluetoothService;
import app.bluetooth.DeviceDiscoveryReceiver;
import app.bluetooth.StateListener;

public class RNBluetoothManagerModule extends ReactContextBaseJavaModule implements StateListener {
    private static final Map<String, Promise> promises = new HashMap<>();
    private final BluetoothService service;
    private JSONArray paired = new JSONArray();
    private JSONArray found = new JSONArray();

    public RNBluetoothManagerModule(ReactApplicationContext reactContext, BluetoothService service) {
        super(reactContext);
        this.service = service;
        BluetoothService.listeners.add(this);
        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        reactContext.registerReceiver(new DeviceDiscoveryReceiver(this), filter);
    }

    @Override public String getName() { return "BluetoothManager"; }

    /** Resolves, when discovery finishes, with the JSON text {paired, found}. */
    public void scanDevices(Promise promise) {
        BluetoothAdapter adapter = service.adapter;
        if (adapter == null) {
            promise.reject("BT NOT ENABLED", "Bluetooth is not available");
            return;
        }
        adapter.cancelDiscovery();
        paired = new JSONArray();
        for (BluetoothDevice d : adapter.getBondedDevices()) {
            try {
                paired.put(new JSONObject().put("name", d.getName()).put("address", d.getAddress()));
            } catch (JSONException ignored) {}
        }
        found = new JSONArray();
        f().put("SCAN", promise);
        if (!adapter.startDiscovery()) {
            f().remove("SCAN");
            promise.reject("DISCOVER", "NOT_STARTED");
        }
    }

    public void connect(String address, Promise promise) {
        BluetoothAdapter adapter = service.adapter;
        if (adapter == null) {
            promise.reject("BT NOT ENABLED", "Bluetooth is not available");
            return;
        }
        f().put("CONNECT", promise);
        service.connect(adapter.getRemoteDevice(address));
    }

    public void disconnect(String address, Promise promise) {
        service.disconnect();
        promise.resolve(address);
    }

    @Override
    public void onBluetoothServiceStateChanged(int state, Map<String, Object> data) {
        Promise p;
        switch (state) {
            case 3:
                p = f().remove("CONNECT");
                if (p != null) p.resolve(data.get("device_name"));
                else emit("EVENT_CONNECTED", toMap(data));
                break;
            case 8:
                emit("EVENT_CONNECTION_LOST", null);
                break;
            case 9:
                p = f().remove("CONNECT");
                if (p != null) p.reject("COULD_NOT_CONNECT", "Unable to connect device");
                else emit("EVENT_UNABLE_CONNECT", null);
                break;
            default:
        }
    }

    private void emit(String event, Object data) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(event, data);
    }

    private static WritableMap toMap(Map<String, Object> data) {
        WritableMap map = Arguments.createMap();
        for (Map.Entry<String, Object> e : data.entrySet()) map.putString(e.getKey(), String.valueOf(e.getValue()));
        return map;
    }

    /** The devices found in this scan. */
    public static JSONArray a(RNBluetoothManagerModule m) { return m.found; }

    /** The paired devices at the start of this scan. */
    public static JSONArray b(RNBluetoothManagerModule m) { return m.paired; }

    public static ReactContext c(RNBluetoothManagerModule m) { return m.getReactApplicationContext(); }

    public static void d(RNBluetoothManagerModule m, WritableMap params) { m.emit("EVENT_DEVICE_DISCOVER_DONE", params); }

    /** Whether a device with the same address is already in the found list. */
    public static boolean e(RNBluetoothManagerModule m, JSONObject device) {
        String address = device.optString("address");
        for (int i = 0; i < m.found.length(); i++) {
            JSONObject d = m.found.optJSONObject(i);
            if (d != null && address.equalsIgnoreCase(d.optString("address"))) return true;
        }
        return false;
    }

    /** The pending promises: SCAN, CONNECT. */
    public static synchronized Map<String, Promise> f() { return promises; }
}
