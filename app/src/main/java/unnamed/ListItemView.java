package unnamed;

/**
 * The view side of a channel list row part: BaseViewHolder and the header items built on it,
 * which AdapterItemRegistry keeps.
 */
public interface ListItemView {
}
