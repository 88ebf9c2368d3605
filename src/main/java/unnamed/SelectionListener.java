package unnamed;

/**
 * Interface for listening to the selections made by a given item of the form.
 */
public abstract interface SelectionListener
{
  /**
   * Called with the item whose selection changed; SearchScreen casts it to ResultList.
   */
  public abstract void onItemSelected(Item paramItem);
}
