/*
 * Declares the calls a game makes into the Prinofen game-center SDK: reading, checking, refreshing
 * and invalidating the login token, logging in, fetching user info, friends and portraits,
 * inviting friends, sharing the app or images, sending messages and uploading bills. Each call
 * takes an Android Context. The calls that return boolean take no listener. Every void call takes
 * a listener from the interfaces package, and for getFriends, getFriendsPortrait, getPortrait,
 * getUserInfo and refreshToken that listener type has an onTokenInvalid callback apart from
 * onFail.
 */
package cn.com.prinofen.openapi.gamecenter;

import android.content.Context;

import cn.com.prinofen.openapi.gamecenter.entity.RelationState;
import cn.com.prinofen.openapi.gamecenter.interfaces.OnGetFriendsListener;
import cn.com.prinofen.openapi.gamecenter.interfaces.OnGetFriendsPortraitListener;
import cn.com.prinofen.openapi.gamecenter.interfaces.OnGetPortraitListener;
import cn.com.prinofen.openapi.gamecenter.interfaces.OnGetUserInfoListener;
import cn.com.prinofen.openapi.gamecenter.interfaces.OnLoginListener;
import cn.com.prinofen.openapi.gamecenter.interfaces.OnLogoutListener;
import cn.com.prinofen.openapi.gamecenter.interfaces.OnSendMsgToFriendsListener;
import cn.com.prinofen.openapi.gamecenter.interfaces.OnShareAppToBesideListener;
import cn.com.prinofen.openapi.gamecenter.interfaces.OnUploadBillListener;
import cn.com.prinofen.openapi.gamecenter.interfaces.RefreshTokenListener;

import java.util.ArrayList;
import java.util.List;

import unnamed.BillItem;
import unnamed.ImageItem;
import unnamed.TokenTime;

/**
 * Contract for the Prinofen game-center SDK: boolean methods report only whether the request could
 * be started, and void methods deliver their outcome through the listener passed in.
 */
public interface IPrinofenApi {

    /**
     * Reports through OnLogoutListener, which has only onSuccess and onFail, so an invalid token
     * has no callback of its own here.
     */
    public abstract void doInvalidToken(Context context, OnLogoutListener listener);

    /**
     * Takes no Context and no listener, so the token comes back directly to the caller.
     */
    public abstract String getLocalToken();

    /**
     * Takes the token as a plain string, so a value from getLocalToken can be passed straight in.
     */
    public abstract TokenTime getTokenTime(String token);

    /**
     * With no listener, the returned boolean is all the caller learns from this call.
     */
    public abstract boolean getFrendBill(Context context);

    public abstract boolean friendInvite(Context context, String paramString1, String paramString2,
            String paramString3, String paramString4, String paramString5, String paramString6, boolean paramBoolean);

    public abstract boolean friendInviteSMS(Context context, String paramString1, String paramString2,
            String paramString3, boolean paramBoolean);

    /**
     * Check this before the share and invite calls, which need the installed Prinofen app to support
     * this API level.
     */
    public abstract boolean isPrinofenAppSupportCurrentApi(Context context);

    public abstract boolean shareAppToBeside(Context context, String paramString1, String paramString2,
            String paramString3, String paramString4, String paramString5, boolean paramBoolean);

    public abstract boolean shareApptoFriends(Context context, String paramString1, String paramString2,
            String paramString3, String paramString4, String paramString5, String paramString6, boolean paramBoolean);

    public abstract boolean shareMultiImgToFriends(Context context, List<ImageItem> images,
            String paramString1, String paramString2, boolean paramBoolean);

    public abstract boolean shareSingleImgToFriends(Context context, String paramString1, String paramString2,
            String paramString3, String paramString4, String paramString5, boolean paramBoolean);

    /**
     * Differs from the overload below only by the RelationState argument; both report through
     * OnGetFriendsListener, whose onSuccess gets a List of FriendInfo.
     */
    public abstract void getFriends(Context context, RelationState relationState,
            OnGetFriendsListener listener);

    public abstract void getFriends(Context context, OnGetFriendsListener listener);

    public abstract void getFriendsPortrait(Context context, String paramString1, String paramString2,
            ArrayList<String> paramArrayList, OnGetFriendsPortraitListener listener);

    public abstract void getPortrait(Context context, String paramString1, String paramString2,
            OnGetPortraitListener listener);

    public abstract void getUserInfo(Context context, OnGetUserInfoListener listener);

    /**
     * OnLoginListener hands back a single string on success and has its own onCancelOauth callback
     * apart from onFail.
     */
    public abstract void loginSDK(Context context, String paramString, OnLoginListener listener);

    public abstract void refreshToken(Context context, RefreshTokenListener listener);

    /**
     * Unlike the boolean share calls, this and shareAppToBesideByGame report through a listener
     * with onSuccess and onFailed, and that listener has no token-invalid callback.
     */
    public abstract void sendMsgToFriendsByGame(Context context, String paramString1, String paramString2,
            String paramString3, String paramString4, String paramString5, String paramString6, String paramString7,
            String paramString8, String paramString9, OnSendMsgToFriendsListener listener);

    public abstract void shareAppToBesideByGame(Context context, String paramString1, String paramString2,
            String paramString3, String paramString4, String paramString5, String paramString6, String paramString7,
            String paramString8, String paramString9, String paramString10, String paramString11, String paramString12,
            String paramString13, OnShareAppToBesideListener listener);

    /**
     * Two lists go in, one of String and one of BillItem; on failure OnUploadBillListener.onFailed
     * gets a string beside the ApiError.
     */
    public abstract void uploadBill(Context context, String paramString1, String paramString2, String paramString3,
            String paramString4, ArrayList<String> paramArrayList, String paramString5,
            ArrayList<BillItem> billItems, OnUploadBillListener listener);
}
