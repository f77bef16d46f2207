package app.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

/**
 * Holds at most one ConnectThread. State 0 is no connection, 2 is connecting and 3 is connected.
 */
public final class BluetoothService {

	// Standard Serial Port Profile UUID
	public static final UUID SPP_UUID = UUID.fromString( "00001101-0000-1000-8000-00805F9B34FB" );
	
	public BluetoothAdapter adapter; // The system's Bluetooth adapter.
	public int state; // Mutex-protected BluetoothService state value.
	public ConnectThread connectThread; // Mutex-protected ConnectThread instance.
	
	/**
	 * This list is static, so every service instance notifies the same listeners.
	 */
	public static final ArrayList<StateListener> listeners = new ArrayList<StateListener>();
	
	/**
	 * Set the current state of the connection.
	 * 
	 * @param state An integer defining the current connection state.
	 * @param data Data field for message, if any.
	 */
    public synchronized void setState( int state, HashMap data ){
    	
        this.state = state;
        
        // Each state change goes to listeners with the state as message code, so state and message
        // codes share one number range.
        notifyListeners( state, data );
 	}

    /**
     * Notify all external listeners as to changes in state.
     *
     * @param message A state or event code passed from the service.
     * @param data The data, if any, associated with the change of state.
     */
	public synchronized void notifyListeners( int message, Map<String, Object> data ){
		
		final ArrayList<StateListener> listeners = BluetoothService.listeners;
		final int size = listeners.size();
		
		// size is read once, so listeners added during this loop are not called this time.
		for( int i = 0; i < size; ++i )
			listeners.get( i ).onBluetoothServiceStateChanged( message, data );
	}

    /**
     * Initiate a connection to a remote device.
     *
     * @param device The device to connect to.
     */
	public synchronized void connect( BluetoothDevice device ){

		Objects.toString( device );

		{	BluetoothDevice cd = connectThread != null && connectThread.socket != null && connectThread.socket.isConnected() ? 
			    connectThread.socket.getRemoteDevice() : null;
			    
			// Connecting again to the address already connected only resends state 3 with the
			// device data; no new thread starts.
			if( state == 3 && cd != null && cd.getAddress().equals( device.getAddress() )){
				
				final HashMap<String, Object> data = new HashMap<String, Object>();
				data.put( "device_name", device.getName() );
				data.put( "device_address", device.getAddress() );
				
				setState( 3, data );
				return;
			}
		}
		
		// Any previous connection is torn down first, so only one ConnectThread holds a socket.
		disconnect();

		(connectThread = new ConnectThread( this, device )).start();
		// State 2: connecting.
		setState( 2, null );
	}
	
	/**
	 * Break the current connection.
	 */
    public synchronized void disconnect(){    	
    	
		if( connectThread == null )
    		return;

		{	final ConnectThread ct = this.connectThread;

			try {
				// Closing the socket makes the reader thread's blocked read fail with an
				// IOException.
				ct.socket.close();
    		}
			catch( IOException e ){}

			BluetoothService service = ct.service;

			// State 0 and message 8 are sent even when close throws.
			service.setState( 0, null );
			service.notifyListeners( 8, null );
		}
		
		// This is cleared even when close throws, so the next connect starts from nothing.
		connectThread = null;
	}
    
    /**
     * Write to the connected OutStream.
     *
     * @param out The array of bytes to write.
     */
    public void write(byte[] out) {
    	
        final ConnectThread r;
        
        // Only the state check and the thread lookup hold the lock; the write itself runs outside
        // it, so a slow write does not block state changes.
        synchronized( this ){
			if( state != 3 )
				return;
            r = connectThread;
        }
        
        try {
            r.outStream.write( out );
            r.outStream.flush();
            new String( out, "GBK" );
            
            final HashMap<String, Object> data = new HashMap<String, Object>();
            // Listeners get the written array itself, not a copy.
            data.put( "bytes", out );
            // Message 6: bytes written.
            r.service.notifyListeners( 6, data );
        }
        // A failed write means the link is gone: disconnect reports state 0 and message 8.
        catch( IOException e ){ disconnect(); }
    }
}
