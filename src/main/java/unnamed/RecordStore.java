/*
 * Wraps a named record store from the MIDP record management API. Integers are stored as their
 * decimal text and strings as their default-encoding bytes. Every exception is swallowed: failures
 * show up as -1, null or no effect. create or open must come before the add, set and get calls,
 * and close after them.
 */
package unnamed;

public final class RecordStore {
	private javax.microedition.rms.RecordStore store = null;
	private String storeName;
	private int recordCount;
	
	public RecordStore(String storeName) { 
		this.storeName = storeName;
	}
	
	public boolean exists(){ 
		try {
			// This opens with create set to true, so checking for existence also creates an empty
			// store. It returns true only if the store holds records, and closes it again.
			this.store = javax.microedition.rms.RecordStore.openRecordStore(this.storeName, true);
			this.recordCount = this.store.getNumRecords();
			this.store.closeRecordStore();
			return this.recordCount != 0;
		} catch (Exception e) { }
		return false;
	}
	
	public void create(){ 
		try {
			this.store = javax.microedition.rms.RecordStore.openRecordStore(this.storeName, true);
		} catch (Exception e) {}
	}
	
	public void open(){ 
		try {
			this.store = javax.microedition.rms.RecordStore.openRecordStore(this.storeName, false);
		} catch (Exception e) {}
	}
	
	/**
	 * Needs a prior create or open; otherwise the failure is swallowed.
	 */
	public void close(){ 
		try {
			this.store.closeRecordStore();
		} catch (Exception e) {}
	}
	
	public int add(int value){ 
		// For example, 42 is stored as the two bytes of "42", and getInt parses them back.
		byte[] bytes = Integer.toString(value).getBytes();
		try {
			// Returns the new record id, or -1 on any failure, including when no store is open.
			return this.store.addRecord(bytes, 0, bytes.length);
		} catch (Exception e) {}
		return -1;
	}
	
	public void setInt(int recordId, int value){ 
		byte[] bytes = Integer.toString(value).getBytes();
		try {
			this.store.setRecord(recordId, bytes, 0, bytes.length);
		} catch (Exception e) {}
	}
	
	public int add(String value){ 
		byte[] bytes = value.getBytes();
		try {
			return this.store.addRecord(bytes, 0, bytes.length);
		} catch (Exception e) {}
		return -1;
	}
	
	public void writeRecord(int recordId, String value){ 
		byte[] bytes = value.getBytes();
		try {
			this.store.setRecord(recordId, bytes, 0, bytes.length);
		} catch (Exception e) {}
	}
	
	public int getInt(int recordId){ 
		try {
			byte bytes[] = this.store.getRecord(recordId);
			char chars[] = new char[bytes.length];
			for (int i = 0; i < bytes.length; i++) {
				// Each byte is widened to a char on its own, so only single-byte characters read
				// back as they were written.
				chars[i] = (char)bytes[i];
			}
			// A failure returns -1, which cannot be told apart from a stored value of -1.
			return Integer.valueOf(String.valueOf(chars)).intValue();
		} catch (Exception e) {}
		return -1;
	}
	
	public String getString(int recordId){ 
		try {
			byte bytes[] = this.store.getRecord(recordId);
			char chars[] = new char[bytes.length];
			for (int i = 0; i < bytes.length; i++) {
				chars[i] = (char)bytes[i];
			}
			return String.valueOf(chars);
		} catch (Exception e) {}
		return null;
	}
}
