package unnamed;

/**
 * Where a push client event (com.tortemex.ipush.client.event.IEvent) came from: the connection
 * that was read, connected or broken.
 */
public interface EventSource {
}
