// Stand-in for the Prinofen game-centre SDK's friend entity. Only the type is named (by OnGetFriendsListener.onSuccess); no member is called.
package unnamed;

public class FriendInfo {
}
