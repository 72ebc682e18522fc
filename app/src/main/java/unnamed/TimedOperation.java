/*
 * Base for AbstractTask subclasses that carry a fixed timeout in milliseconds, set once at
 * construction.
 */
package unnamed;

public abstract class TimedOperation<Param, Result> extends AbstractTask<Param, Result> {
	protected final long timeoutMillis;

	protected TimedOperation(final long timeoutMillis) {
		this.timeoutMillis = timeoutMillis;
	}
}
