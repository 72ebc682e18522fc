// Stand-in for the phone-verification SDK's stopwatch: started by setting startNanos, read in
// milliseconds.
package unnamed;

public class Stopwatch {
    public long startNanos = System.nanoTime();

    public long elapsed() {
        return (System.nanoTime() - startNanos) / 1000000L;
    }
}
