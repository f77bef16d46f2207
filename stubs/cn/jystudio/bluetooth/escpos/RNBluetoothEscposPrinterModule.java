// Stand-in for react-native-bluetooth-escpos-printer's RNBluetoothEscposPrinterModule: prints text as ESC/POS bytes
// through the shared BluetoothService.
package cn.jystudio.bluetooth.escpos;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import app.bluetooth.BluetoothService;

/**
 * Prints text as bytes through the shared BluetoothService, but printText takes no options map in
 * this stub, unlike the library's, where JS passes encoding, codepage and sizes with the text.
 */
public class RNBluetoothEscposPrinterModule extends ReactContextBaseJavaModule {
    private final BluetoothService service;

    public RNBluetoothEscposPrinterModule(ReactApplicationContext reactContext, BluetoothService service) {
        super(reactContext);
        this.service = service;
    }

    @Override public String getName() { return "BluetoothEscposPrinter"; }

    /** ESC @ (initialise), the text, a line feed. */
    public void printText(String text, Promise promise) {
        if (service.state != 3) {
            promise.reject("COMMAND_NOT_SEND", "No printer connected");
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x1B);
        out.write('@');
        out.writeBytes(text.getBytes(StandardCharsets.UTF_8));
        out.write('\n');
        service.write(out.toByteArray());
        promise.resolve(null);
    }
}
