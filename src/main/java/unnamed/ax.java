package unnamed;

import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

/** Files by URL: whether one exists, and writing a new one. */
public class ax {

	/** True when the file exists; false when not, or on any error. */
	public static boolean a(String url) {
		try {
			FileConnection fc = (FileConnection) Connector.open(url, Connector.READ);
			try {
				return fc.exists();
			} finally {
				fc.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** Creates the file with these bytes; true when written, false on any error. */
	public static boolean a(String url, byte[] data) {
		try {
			FileConnection fc = (FileConnection) Connector.open(url, Connector.READ_WRITE);
			try {
				fc.create();
				OutputStream out = fc.openOutputStream();
				out.write(data);
				out.close();
				return true;
			} finally {
				fc.close();
			}
		} catch (Exception e) {
			return false;
		}
	}
}
