package unnamed;

import com.tortemex.news2.sport_live_new.view.SupportBannerView;

/**
 * Told when the user votes for one side on a live match's support banner; roomDetail is the
 * match's title bean whose counts the vote changes.
 */
public interface SupportVoteListener {
    void onSupportVote(SupportBannerView.SupportType supportType, Object roomDetail);
}
