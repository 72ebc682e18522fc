package unnamed;

/**
 * A part of a channel list row (a row item, a header or footer item) that the row's registries
 * keep: BaseItem and the item registries are such parts.
 */
public interface ListItem {
}
