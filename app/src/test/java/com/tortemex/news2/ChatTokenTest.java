package com.tortemex.news2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.mobileim.aop.Pointcut;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.utility.IMPrefsTools;
import com.tortemex.news2.im.customui.ChattingOperationCustom;
import com.tortemex.news2.im.helper.LoginHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The chat's token cards: a token that someone sent shows a claim label; a tap on it claims the
 * token of that card, or tells that it was claimed already. A card row that the chat list reuses
 * for another token acts for the token it shows now.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatTokenTest {

    @Test
    public void theClaimLabelOfAReusedRowActsForTheTokenItShows() throws Exception {
        LoginHelper.getInstance().initIMKit("example_reader", "example_app");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment chat = new Fragment();
        activity.getSupportFragmentManager().beginTransaction().add(chat, "chat").commitNow();
        ChattingOperationCustom custom = new ChattingOperationCustom(new Pointcut());

        YWMessage open = tokenMessage(custom, "token_open", 1);
        YWMessage claimed = tokenMessage(custom, "token_claimed", 2);
        IMPrefsTools.setStringPrefs(activity, String.valueOf(claimed.getMsgId()), "got");

        View row = custom.getCustomView(chat, open, null, custom.getCustomViewType(open), null);
        // The chat list hands the row of the first token back for the claimed one, as on a scroll.
        View reused = custom.getCustomView(chat, claimed, row, custom.getCustomViewType(claimed), null);
        TextView label = reused.findViewById(R.id.tv_ifeng_token_get);
        assertEquals("已领取", label.getText().toString());
        label.performClick();
        assertTrue("the tap acts for the first token", ShadowToast.showedToast("已经领取"));
    }

    /** A token message as the chat makes it from the token picker's result. */
    private static YWMessage tokenMessage(ChattingOperationCustom custom, String token, int position) {
        List<YWMessage> sent = new ArrayList<>();
        Intent picked = new Intent().putExtra(ChattingOperationCustom.IFENG_TOKEN, token)
                .putExtra(ChattingOperationCustom.IFENG_TOKEN_POS, position);
        assertTrue(custom.onActivityResult(ChattingOperationCustom.IFENG_TOKEN_REQUEST_CODE, Activity.RESULT_OK, picked, sent));
        return sent.get(0);
    }
}
