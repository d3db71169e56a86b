/*
 * Holds one int constant named view_tree_saved_state_registry_owner.
 */
package savedstate;

public final class ViewTreeIds {
    public static final int view_tree_saved_state_registry_owner = 2131363476;
}
