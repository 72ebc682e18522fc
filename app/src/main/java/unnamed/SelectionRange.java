/*
 * Holds a selection's start and end offsets and its text.
 */
package unnamed;

public class SelectionRange {
    public int start;
    public int end;
    public String text;
}
