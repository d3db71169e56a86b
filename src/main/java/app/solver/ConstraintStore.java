/*
 * Builds one of two sets of containers chosen by mode. Mode 1 uses androidx ArrayMap, SparseArray
 * and LongSparseArray. Any other value uses three empty 256-slot TaggedValue pools plus a 32-entry
 * SolverVariable array. Fields are typed Object so either set fits, and only expressionQueue can
 * be reassigned later.
 */
package app.solver;

import android.util.SparseArray;

import androidx.collection.ArrayMap;
import androidx.collection.LongSparseArray;
import androidx.constraintlayout.core.SolverVariable;

public final class ConstraintStore {

    public final Object constraintTables;
    public final Object variableTable;
    public final Object constraintSet;
    public Object expressionQueue;

    public ConstraintStore(int mode) {
        if(mode != 1) {
            this.constraintTables = new TaggedValue();
            this.variableTable = new TaggedValue();
            this.constraintSet = new TaggedValue();
            SolverVariable[] array = new SolverVariable[32];
            this.expressionQueue = array;
            return;
        }
        this.constraintTables = new ArrayMap<>();
        this.variableTable = new SparseArray<>();
        this.constraintSet = new LongSparseArray<>();
        this.expressionQueue = new ArrayMap<>();
    }
}
