/*
 * Runs on its own thread to open an RFCOMM link to one device, then reads from it until the stream
 * ends or fails. Every outcome is reported through the owning BluetoothService. If no socket can
 * be made or connected, it sends state 0 and message 9. On success it sends state 3 with the
 * device name and address, then message 5 for each read. It ends with state 0 and message 8. The
 * service reads the public socket and stream fields from its connect, disconnect and write
 * methods.
 */
package app.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;

/**
 * This thread makes an outgoing connection with a device and then reads from it until the connection is lost
 * or fails.
 */
public final class ConnectThread extends Thread {
	/**
	 * Stays null until run creates a socket, so it must not be read before the thread has got that
	 * far.
	 */
	public BluetoothSocket socket = null;
	public InputStream inStream = null;
	public OutputStream outStream = null;
	public final BluetoothDevice device;
	public final BluetoothService service;
	
	public ConnectThread(BluetoothService service, BluetoothDevice device) {

		this.service = service;
		this.device = device;
	}
	
	@Override
	public final void run() {
                
		setName( "ConnectThread" );
		
		final BluetoothService service = this.service;
		final BluetoothDevice device = this.device;

		// Discovery is stopped first, since an ongoing scan slows RFCOMM connection attempts.
		service.adapter.cancelDiscovery();

		/*
		 * Try the hidden createRfcommSocket(int) on channels 1 to 3 first.
		 */
				
		for( int i = 1; i <= 3; ++i ){

			try {
                                        
				// Any failure, whether the method is missing or the invoke throws, is swallowed
				// and the next channel is tried. Creating a socket does not connect it, so the
				// first channel that yields a socket is kept even if nothing listens there.
				final Method m = device.getClass().getMethod( "createRfcommSocket",  
				    new Class[] { int.class } );
				
				this.socket = (BluetoothSocket) m.invoke( device, i );
			}
			catch( Exception e ){}
			
			if( this.socket != null )
				break;
		}
		
		{	if( this.socket == null ){

				BluetoothSocket tmp = null;
				
				try {
					// This fallback runs only when the reflective attempts gave no socket, and it
					// uses the Serial Port Profile UUID held by the service.
					tmp = device.createRfcommSocketToServiceRecord( BluetoothService.SPP_UUID );
				}
				catch( IOException e ){ e.printStackTrace(); }
				
				if( tmp == null ){

					// State 0: no connection; message 9: connection failed.
					service.setState( 0, null ); 
					service.notifyListeners( 9, null );
					
					return;
				}
				else this.socket = tmp;
			}
		
			BluetoothSocket tmp = this.socket;

			try {
				// This call blocks until connected or throws. On failure the socket is closed and
				// the service is told state 0 and message 9.
				tmp.connect();
			}
			catch( Exception e ){ // Bluetooth connect failed. Cancel this transaction.

				e.printStackTrace();

				service.setState( 0, null );
				service.notifyListeners( 9, null );
			
				try {
					tmp.close();
				}
				catch( Exception e2 ){}
			
				return;
			}

			InputStream tmp2 = null;
			OutputStream tmp3;
		
			// If getInputStream throws, both streams stay null. If only getOutputStream throws,
			// the input stream is kept and outStream is null.
			try {
				tmp2 = tmp.getInputStream();
				tmp3 = tmp.getOutputStream();
			}
			catch( IOException e ){ tmp3 = null; }
				
			this.inStream = tmp2;
			this.outStream = tmp3;
				
			final HashMap<String, Object> data = new HashMap<String, Object>();
		
			data.put( "device_name", device.getName() );
			data.put( "device_address", device.getAddress() );
		
			// State 3: connected.
			service.setState( 3, data );
		
			try {

				for(;;){

					// A fresh 256-byte buffer is used for each read. Only the count goes to
					// listeners as "bytes", never the content. A read returning -1 at end of
					// stream ends the loop.
					final byte[] buffer = new byte[256];
					final int len = this.inStream.read( buffer );
                        
					if( len <= 0 )
						break;
					else {
						final HashMap<String, Object> data2 = new HashMap<String, Object>();
						data2.put( "bytes", len);
						// Message 5: bytes read.
						service.notifyListeners( 5, data2 );
					}
				}
                        
				// Message 8: connection lost.
				service.setState( 0, null );
				service.notifyListeners( 8, null );
			}
			catch( IOException e ){
                		
				// An IOException, for example from the socket being closed by disconnect, ends
				// reading with the same state 0 and message 8 as a normal end of stream.
				service.setState( 0, null );
				service.notifyListeners( 8, null );
			}
		}
	}
}
