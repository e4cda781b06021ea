/*
 * Lets an implementer react when the navigation drawer item at a given position is selected.
 */
package callback;

public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
}
