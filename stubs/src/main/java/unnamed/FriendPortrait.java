// Stand-in for the Prinofen game-centre SDK's friend portrait entity. Only the type is named (by OnGetFriendsPortraitListener.onSuccess); no member is called.
package unnamed;

public class FriendPortrait {
}
