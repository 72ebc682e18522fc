package unnamed;

/**
 * A list item that tells the module list adapter which item view type shows it.
 */
public interface ItemAttribute {
    int getItemAdapterType();
}
