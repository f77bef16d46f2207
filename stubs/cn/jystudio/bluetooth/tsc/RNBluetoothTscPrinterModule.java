// Stand-in for react-native-bluetooth-escpos-printer's RNBluetoothTscPrinterModule: the module over the shared service.
package cn.jystudio.bluetooth.tsc;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import app.bluetooth.BluetoothService;

public class RNBluetoothTscPrinterModule extends ReactContextBaseJavaModule {
    public final BluetoothService service;

    public RNBluetoothTscPrinterModule(ReactApplicationContext reactContext, BluetoothService service) {
        super(reactContext);
        this.service = service;
    }

    @Override public String getName() { return "BluetoothTscPrinter"; }
}
