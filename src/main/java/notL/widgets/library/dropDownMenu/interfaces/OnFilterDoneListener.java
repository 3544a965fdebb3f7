/*
 * Callback with the tab's index, the title to show for the choice, and a string value for the
 * caller.
 */
package notL.widgets.library.dropDownMenu.interfaces;

/** Told when a choice has been made in the drop-down of tab [position]. */
public interface OnFilterDoneListener {
    void onFilterDone(int position, String positionTitle, String urlValue);
}
