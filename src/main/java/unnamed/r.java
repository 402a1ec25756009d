package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;

import pellarel.pellarel_2;

/** The file list: the roots of the phone's file system, then the folders and files below them. */
public class r {

	/** The folder listed, "" for the roots, and its entries. */
	static String path = "";
	static Vector list = new Vector();

	public r() throws IOException {
		if (pellarel_2.hasFileConnection()) {
			read("");
		}
	}

	/** Lists the folder ("" for the roots); a folder other than the roots starts with "..". */
	static void read(String folder) throws IOException {
		Vector entries = new Vector();
		if (folder.length() == 0) {
			add(entries, FileSystemRegistry.listRoots());
		} else {
			entries.addElement("..");
			FileConnection fc = (FileConnection) Connector.open("file:///" + folder, Connector.READ);
			try {
				add(entries, fc.list());
			} finally {
				fc.close();
			}
		}
		path = folder;
		list = entries;
	}

	private static void add(Vector entries, Enumeration names) {
		while (names.hasMoreElements()) {
			entries.addElement(names.nextElement());
		}
	}

	/**
	 * Opens the entry chosen in the view: a folder is listed in place, a file is read whole and
	 * shown from its first byte. An error is shown as a message and the list stays.
	 */
	static void open(v view, String entry) {
		try {
			if (entry.endsWith("/") || entry.equals("..")) {
				read(entry.equals("..") ? path.substring(0, path.lastIndexOf('/', path.length() - 2) + 1) : path + entry);
				view.b(0);
			} else {
				FileConnection fc = (FileConnection) Connector.open("file:///" + path + entry, Connector.READ);
				try {
					byte[] data = new byte[(int) fc.fileSize()];
					DataInputStream in = fc.openDataInputStream();
					in.readFully(data);
					in.close();
					v.b_6 = data;
				} finally {
					fc.close();
				}
				view.midlet.folder = path;
				view.midlet.filePrefix = "file:///" + path;
				view.y = 0;
				view.z = 0;
				view.e_2 = false;
				v.j = -1;
			}
		} catch (Exception e) {
			view.a(e.toString(), 0xFF0000);
		}
	}
}
