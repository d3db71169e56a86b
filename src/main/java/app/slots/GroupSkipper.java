package app.slots;

import androidx.compose.runtime.p1;

import yg.r_2;

public final class GroupSkipper {

    public static final void skipToGroup(p1 slots, androidx.compose.runtime.d_2<Object> applier, int target) {
        // close groups until the target lies inside the current one or the root is reached
        while(true) {
            // Stops once target lies strictly between t and s.
            if(target > slots.t && target < slots.s) break;
            // At the root with target 0 there is no enclosing group left to close.
            if(slots.t == 0 && target == 0) break;
            slots.E();
            if(r_2.e(slots.b, slots.o(slots.t))) {
                applier.e();
            }
            slots.i();
        }
    }
}
