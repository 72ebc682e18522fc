/*
 * Lookup table from each SendPolicy constant's ordinal to a branch number, 1 to 3 for the three
 * assigned policies.
 */
package unnamed;

import androidx.annotation.Keep;
import com.tortemex.news2.util.logreport.OkhttpLogManager;

@Keep
public final class SendPolicySwitchMap {
    // SendPolicy 枚举序号到分支编号的映射
    public static final int[] SEND_POLICY_BRANCHES = new int[OkhttpLogManager.SendPolicy.values().length];

    static {
        SEND_POLICY_BRANCHES[OkhttpLogManager.SendPolicy.SEND_PER_THRESHOLD.ordinal()] = 1;
        SEND_POLICY_BRANCHES[OkhttpLogManager.SendPolicy.SEND_REMAIN_ON_EXIT.ordinal()] = 2;
        SEND_POLICY_BRANCHES[OkhttpLogManager.SendPolicy.SEND_CACHE_ON_START.ordinal()] = 3;
    }
}
