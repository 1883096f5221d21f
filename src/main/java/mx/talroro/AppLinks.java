package mx.talroro;

public class AppLinks {

    /**
     * Shared store links read by other screens.
     */
    public static String stickerAppUrl = "https://play.google.com/store/apps/details?id=whatsapp.stickers.wastickerapps";
    public static String developerUrl = "https://play.google.com/store/apps/developer?id=Example+Dev";
    /**
     * Flag other screens read to decide whether to offer rating.
     */
    public static boolean showRate = true;
    /**
     * Where the splash fetches the ad settings and the home screen its banners; a run points them elsewhere.
     */
    public static String configUrl = "https://config.example/mxplayerjson/mxplayer.json";
    public static String bannerUrl = "http://banners.example/appadverstiment/adsslider.json";

}
