/*
 * Both static flags start false and nothing here changes them, so both getters return false.
 */
package unnamed;

public class FeatureSwitch {
    private static boolean firstFlag = false;
    private static boolean secondFlag = false;

    public FeatureSwitch() {
    }

    public static boolean getFirstFlag() {
        return firstFlag;
    }

    public static boolean getSecondFlag() {
        return secondFlag;
    }
}
