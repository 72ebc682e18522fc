// Stand-in for the Prinofen game-centre SDK's shared image entity. Only the type is named (by IPrinofenApi.shareMultiImgToFriends); no member is called.
package unnamed;

public class ImageItem {
}
