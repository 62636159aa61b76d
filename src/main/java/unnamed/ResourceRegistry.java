/*
 * Maps string keys to objects with two parallel Vectors, where a key and its value share an index.
 * put only appends, so lookups and removals act on the first matching key.
 */
package unnamed;

import java.util.Vector;

public abstract class ResourceRegistry {
    private Vector values;
    private Vector keys;
    /**
     * The index of the most recent lookup, or -1 after a miss. Each get, indexOf and remove call
     * overwrites it.
     */
    private int lastIndex;

    public ResourceRegistry() {
        try {
            this.values = new Vector();
            this.keys = new Vector();
        } catch (Exception ignored) {
        }
    }

    /**
     * Returns null for an absent key. A key stored twice always yields its older value.
     */
    public final Object get(String key) {
        this.lastIndex = this.keys.indexOf(key);
        if (this.lastIndex == -1) {
            return null;
        } else {
            return this.values.elementAt(this.lastIndex);
        }
    }

    public final int indexOf(String key) {
        this.lastIndex = this.keys.indexOf(key);
        if (this.lastIndex == -1) {
            return -1;
        } else {
            return this.lastIndex;
        }
    }

    /**
     * Removes only the first match. The value is removed first and the key second, at the same
     * index, which keeps the two vectors aligned.
     */
    public final void remove(String key) {
        this.lastIndex = this.keys.indexOf(key);
        if (this.lastIndex != -1) {
            this.values.removeElementAt(this.lastIndex);
            this.keys.removeElementAt(this.lastIndex);
        }
    }

    public final void clear() {
        this.values.removeAllElements();
        this.keys.removeAllElements();
    }

    /**
     * Duplicate keys are not checked. Callers must remove a key before putting it again.
     */
    public final void put(Object value, String key) {
        this.values.addElement(value);
        this.keys.addElement(key);
    }
}
