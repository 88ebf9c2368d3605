/*
 * ImageGridBase.selectTab calls onTabSelected with the new index before it repaints.
 */
package unnamed;

/**
 * Told by ImageGridBase which tab is selected.
 */
public interface GridListener {
    void onTabSelected(int tab);
}
