/*
 * Keeps the editor's settings as six ints in one record of the "settings" record store. The
 * constructor reads them back into the view's colours and font fields and the MIDlet's size, style
 * and extras state. The method a writes them in the same order, replacing the old record.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.rms.RecordStore;

import pellarel.pellarel_2;

/** The settings, kept as one record of a record store. */
public class be {

	private static final String STORE = "settings";

	/** Restores the saved settings; with none the defaults stay. */
	public be() {
		try {
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				if (store.getNumRecords() > 0) {
					// The ints come in the order a writes them. A record shorter than six ints
					// throws, so the fields read so far keep their new values and the rest stay as
					// they were.
					DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(1)));
					v.E = in.readInt();
					v.D = in.readInt();
					// A stored size or style is an index into the MIDlet's tables. It is kept as
					// the index and turned into the font value here.
					v.A = pellarel_2.sizeValues[pellarel_2.sizeIndex = in.readInt()];
					v.B = pellarel_2.styleValues[pellarel_2.styleIndex = in.readInt()];
					// Only a stored 1 sets a flag.
					pellarel_2.extrasFlags[0] = in.readInt() == 1;
					pellarel_2.extrasFlags[1] = in.readInt() == 1;
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}

	/** Saves the settings in place of the ones before. */
	public static void a(int text, int background, int size, int style, int extras0, int extras1) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(text);
			out.writeInt(background);
			out.writeInt(size);
			out.writeInt(style);
			out.writeInt(extras0);
			out.writeInt(extras1);
			byte[] record = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore(STORE, true);
			try {
				// The first save adds the record, which a new store numbers 1, and later saves
				// overwrite record 1.
				if (store.getNumRecords() == 0) {
					store.addRecord(record, 0, record.length);
				} else {
					store.setRecord(1, record, 0, record.length);
				}
			} finally {
				store.closeRecordStore();
			}
		} catch (Exception e) {
		}
	}
}
