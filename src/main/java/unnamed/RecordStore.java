package unnamed;

/**
 * Wraps an RMS record store. Every exception is swallowed: writes fail silently and reads return
 * -1, null or false.
 */
public final class RecordStore {
	private javax.microedition.rms.RecordStore store = null;
	private String storeName;
	private int recordCount;
	
	public RecordStore(String storeName) { 
		this.storeName = storeName;
	}
	
	/**
	 * Opens with create set, so the check creates an empty store when none exists, then closes it
	 * again.
	 */
	public boolean hasRecords(){ 
		try {
			this.store = javax.microedition.rms.RecordStore.openRecordStore(this.storeName, true);
			this.recordCount = this.store.getNumRecords();
			this.store.closeRecordStore();
			return this.recordCount != 0;
		} catch (Exception e) { }
		return false;
	}
	
	public void openOrCreate(){ 
		try {
			this.store = javax.microedition.rms.RecordStore.openRecordStore(this.storeName, true);
		} catch (Exception e) {}
	}
	
	public void openReadOnly(){ 
		try {
			this.store = javax.microedition.rms.RecordStore.openRecordStore(this.storeName, false);
		} catch (Exception e) {}
	}
	
	/**
	 * Needs a prior openOrCreate or openReadOnly; otherwise the failure is swallowed.
	 */
	public void closeStore(){ 
		try {
			this.store.closeRecordStore();
		} catch (Exception e) {}
	}
	
	/**
	 * Integers are stored as decimal text, so 42 becomes the two bytes of "42".
	 */
	public int addIntRecord(int value){ 
		byte[] bytes = Integer.toString(value).getBytes();
		try {
			return this.store.addRecord(bytes, 0, bytes.length);
		} catch (Exception e) {}
		return -1;
	}
	
	public void setIntRecord(int recordId, int value){ 
		byte[] bytes = Integer.toString(value).getBytes();
		try {
			this.store.setRecord(recordId, bytes, 0, bytes.length);
		} catch (Exception e) {}
	}
	
	public int addStringRecord(String value){ 
		byte[] bytes = value.getBytes();
		try {
			return this.store.addRecord(bytes, 0, bytes.length);
		} catch (Exception e) {}
		return -1;
	}
	
	public void setStringRecord(int recordId, String value){ 
		byte[] bytes = value.getBytes();
		try {
			this.store.setRecord(recordId, bytes, 0, bytes.length);
		} catch (Exception e) {}
	}
	
	/**
	 * Each byte becomes one char, so only single-byte text reads back unchanged. A stored -1
	 * cannot be told apart from a failure.
	 */
	public int readIntRecord(int recordId){ 
		try {
			byte bytes[] = this.store.getRecord(recordId);
			char chars[] = new char[bytes.length];
			for (int i = 0; i < bytes.length; i++) {
				chars[i] = (char)bytes[i];
			}
			return Integer.valueOf(String.valueOf(chars)).intValue();
		} catch (Exception e) {}
		return -1;
	}
	
	public String readStringRecord(int recordId){ 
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
