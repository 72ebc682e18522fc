// Stand-in for the Prinofen game-centre SDK's user info entity. Only the type is named (by OnGetUserInfoListener.onSuccess); no member is called.
package unnamed;

public class UserInfo2 {
}
