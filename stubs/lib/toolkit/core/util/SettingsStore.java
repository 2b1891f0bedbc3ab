// Stand-in for the missing toolkit, written from its callers: persistent settings.
package toolkit.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Key/value settings kept in a record store, one record per key (the key and the value written
 * with writeUTF).
 */
public class SettingsStore {
	private static final String STORE_NAME = "settings";
	private static RecordStore store;

	/** Opens (creates) the record store; a failure is logged and retried by get/put. */
	public SettingsStore() {
		try {
			open();
		} catch (RecordStoreException e) {
			a.a.e.c.b("Failed to open the settings store.", e);
		}
	}

	/** The saved value of key, or null. */
	public static synchronized String get(String key) throws RecordStoreException, IOException {
		RecordStore rs = open();
		int id = find(rs, key);
		if (id < 0) {
			return null;
		}
		DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getRecord(id)));
		in.readUTF();
		return in.readUTF();
	}

	/** Saves value under key. */
	public static synchronized void put(String key, String value)
			throws RecordStoreException, IOException {
		RecordStore rs = open();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeUTF(key);
		out.writeUTF(value);
		out.close();
		byte[] data = bytes.toByteArray();
		int id = find(rs, key);
		if (id < 0) {
			rs.addRecord(data, 0, data.length);
		} else {
			rs.setRecord(id, data, 0, data.length);
		}
	}

	private static synchronized RecordStore open() throws RecordStoreException {
		if (store == null) {
			store = RecordStore.openRecordStore(STORE_NAME, true);
		}
		return store;
	}

	/** The id of the record holding key, or -1. */
	private static int find(RecordStore rs, String key) throws RecordStoreException, IOException {
		RecordEnumeration records = rs.enumerateRecords(null, null, false);
		try {
			while (records.hasNextElement()) {
				int id = records.nextRecordId();
				DataInputStream in = new DataInputStream(
						new ByteArrayInputStream(rs.getRecord(id)));
				if (in.readUTF().equals(key)) {
					return id;
				}
			}
		} finally {
			records.destroy();
		}
		return -1;
	}
}
