package unnamed;

/**
 * Addresses of the user center's packet pages on the app's servers: the activity and packet pages
 * that the browser page opens, the share-token and coupon requests read from the clipboard (the
 * coupon one takes the code as its one value), and the detail pages their dialogs open.
 */
public class UserCenterUrls {

    public static String activityUrl = "https://api.news.example/user_center_activity";

    public static String userPacketUrl = "https://api.news.example/user_packet";

    public static String tokenPacketUrl = "https://api.news.example/token_packet";

    public static String couponPacketUrl = "https://api.news.example/coupon_packet?p1=%s";

    public static String tokenDetailUrl = "https://api.news.example/token_detail";

    public static String couponDetailUrl = "https://api.news.example/coupon_detail";
}
