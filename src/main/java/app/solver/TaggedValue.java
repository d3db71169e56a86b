/*
 * Serves as either an array pool or a numbered label, told apart by tag. The no-argument
 * constructor gives tag 0 with 256 empty slots filled by add. The other constructors give tag 1
 * with text and a number, which toString prints as "size: text", for example "3: abc".
 */
package app.solver;

import java.io.Serializable;

public final class TaggedValue {

    public final Serializable value;
    public final int tag;
    public int size;

    public TaggedValue() {
        this.value = new Object[0x100];
        this.tag = 0;
    }

    public TaggedValue(String format, int size, Object[] args) {
        this.tag = 1;
        this.value = String.format(format, args);
        this.size = size;
    }

    public TaggedValue(int size, String string) {
        this.tag = 1;
        this.size = size;
        this.value = string;
    }

    @Override
    public final String toString() {
        switch (this.tag) {
            case 1: {
                String formattedValue = (String) this.value;
                return this.size + ": " + formattedValue;
            }
        }
        return super.toString();
    }

    public final void add(Object obj) {
        Serializable serializable = this.value;
        int index = this.size;
        int next = index + 1;
        // Once all 256 slots are used, the object isn't stored and size stays at 256. Example:
        // size 3 stores at index 3 and becomes 4.
        if(index < ((Object[]) serializable).length) {
            ((Object[]) serializable)[index] = obj;
            this.size = next;
        }
    }
}
