/*
 * Row model: its view type selects the creator, and its id becomes the adapter's item id.
 */
package library.renderer;

public abstract class BaseItemRenderer {

    public static final int INVALID_ID = -1;

    public abstract int getItemViewType();

    public abstract long getItemId();
}
