/*
 * Central table of string constants for talking to a remote service: request and response field
 * names, endpoint paths, script names, remote method names and a base URL. Every field is public,
 * static and not final, so any code can read or reassign it at run time, and a change is seen by
 * every later reader in the process. The class holds no methods and no other state.
 */
package mx.talroro.utils;

public class AdKeys {


    /**
     * Each Key field holds the exact text used as a field name, and that text, not the Java name,
     * is what counts; the two differ in places, such as reservePointKey holding "reservpoint" and
     * iIdKey holding "iID", so search by value when tracing a key.
     */
    public static String dPartyKey = "dParty";
    public static String vPNameKey = "vPName";
    public static String vPColorKey = "vPColor";
    public static String vRTotalKey = "vRTotal";
    public static String numericCode = "YOUR_SENDER_ID";
    public static String vENameKey = "vEName";
    public static String vSeatKey = "vSeat";
    public static String vEdayKey = "vEday";
    public static String vRdayKey = "vRday";
    public static String vRdateKey = "vRdate";
    public static String vEdateKey = "vEdate";
    public static String vTenureKey = "vTenure";
    public static String vRuleKey = "vRule";
    public static String vNameKey = "vName";
    public static String vImageKey = "vImage";
    public static String iIdKey = "iID";
    public static String dElectionKey = "dElection";
    public static String gcmIdKey = "vGcmId";
    public static String vDeviceIdKey = "vDeviceId";
    public static String categoryKey = "category";
    public static String iNcidKey = "iNCID";
    public static String vNcNameKey = "vNCNAME";
    public static String iPageKey = "iPage";
    public static String iCountKey = "iCount";
    public static String iVisibleKey = "iVisible";
    public static String vNSourceKey = "vNSource";
    /**
     * Unlike most keys, fbFullAdsIdKey and notifyIdKey use underscores in their values.
     */
    public static String fbFullAdsIdKey = "fb_fullads_id";
    public static String ad1Key = "ad1";
    public static String ad2Key = "ad2";
    public static String vFromKey = "vFrom";
    public static String vStateKey = "vState";
    public static String vPartyKey = "vParty";
    public static String vTimeKey = "vTime";
    public static String vEYearKey = "vEYear";
    public static String vFPartyKey = "vFParty";
    public static String vFSeatKey = "vFSeat";
    public static String vFVoteKey = "vFVote";
    public static String vFColorKey = "vFColor";
    public static String vSPartyKey = "vSParty";
    public static String vSSeatKey = "vSSeat";
    public static String vSVoteKey = "vSVote";
    public static String vSColorKey = "vSColor";
    public static String vTPartyKey = "vTParty";
    public static String vTSeatKey = "vTSeat";
    public static String vTVoteKey = "vTVote";
    public static String vTColorKey = "vTColor";
    public static String responseDataKey = "responseData";
    public static String vTVKey = "vTV";
    public static String vParty1Key = "vParty1";
    public static String vParty2Key = "vParty2";
    public static String vParty3Key = "vParty3";
    public static String vParty4Key = "vParty4";
    public static String vParty5Key = "vParty5";
    public static String vParty6Key = "vParty6";
    public static String vNDetailKey = "vNDetail";
    public static String vNImgKey = "vNImg";
    public static String vNTimeKey = "vNTime";
    public static String vNHeaderKey = "vNHeader";
    public static String typeKey = "type";
    public static String aAdsTypeKey = "aAdsType";
    public static String aBannerIdKey = "aBannerID";
    public static String vLPageKey = "vLPage";
    public static String vTimelineKey = "vTimeline";
    public static String aInsIdKey = "aInsID";
    public static String aClickKey = "aClick";
    public static String vVersionKey = "vVersion";
    public static String vMessageKey = "vMessage";
    public static String iNIdKey = "iNID";
    public static String vTypeKey = "vType";
    public static String vUrlKey = "vURL";
    public static String fromNotificationKey = "fromNotification";
    public static String notifyIdKey = "notify_id";
    public static String sUrlKey = "sURL";
    public static String sFlagKey = "sFlag";
    public static String sBase64Key = "sBase64";
    public static String sEFlagKey = "sEFlag";
    /**
     * These numbered ids are separate names from aBannerIdKey and aInsIdKey, and each is its own
     * entry.
     */
    public static String aBannerId21Key = "aBannerID21";
    public static String aInsId22Key = "aInsID22";
    public static String aBannerId11Key = "aBannerID11";
    public static String aInsId12Key = "aInsID12";
    /**
     * Values ending in Path are relative endpoint paths; addAppPath and reviewAppPath begin with a
     * slash while the others do not.
     */
    public static String getAllReviewByAppPath = "review/getAllReviewByApp";
    public static String addAppPath = "/app/addApp";
    public static String userCodeKey = "usercode";
    public static String aidKey = "aid";
    public static String ridKey = "rid";
    public static String appNameKey = "appname";
    public static String packageNameKey = "packagename";
    public static String rReviewKey = "rreview";
    public static String unitPointKey = "unitpoint";
    public static String reservePointKey = "reservpoint";
    /**
     * Values here differ from statusKey's "Status" only by case; Java string matching is
     * case-sensitive, so the two are separate keys and cannot be swapped.
     */
    public static String statusParamKey = "status";
    public static String keywordsKey = "keywords";
    public static String tReviewKey = "treview";
    public static String imgKey = "img";
    public static String positionKey = "position";
    public static String rCommentKey = "rcomment";
    public static String reviewAppPath = "/review/reviewApp";
    public static String responseMessageKey = "responseMessage";
    public static String rTimeKey = "rtime";
    public static String oCommentKey = "ocomment";
    public static String imagePathKey = "imagepath";
    public static String resetPasswordKey = "resetPassword";
    public static String addTimeKey = "addtime";
    public static String balanceKey = "balance";
    public static String nameKey = "name";
    public static String totalAppsKey = "totalapps";
    public static String tvKey = "TV";
    public static String iStateKey = "iState";
    /**
     * "vUrl" differs from vUrlKey's "vURL" only by case, so it is a distinct key.
     */
    public static String vUrlParamKey = "vUrl";
    public static String iAheadKey = "iAhead";
    public static String vPartyNameKey = "vPartyName";
    public static String iWinKey = "iWin";
    public static String iTotalKey = "iTotal";
    public static String iLastResultKey = "iLastResult";
    public static String vLastKey = "vLast";
    /**
     * The all-caps values here and tvKey's "TV" must be matched in the exact case given.
     */
    public static String imgdKey = "IMGD";
    public static String detailEKey = "DETAILE";
    public static String detailHKey = "DETAILH";
    public static String vTHeaderKey = "vTHeader";
    public static String chkLoginKey = "chkLogin";


    /**
     * Ends in a slash, so relative values without a leading slash, such as the script paths below,
     * can be appended directly.
     */
    public static String baseUrl = "https://api.example/";

    /**
     * Script values are relative paths that include their folder under script/;
     * incrementViewCountScript sits one folder deeper, under script/increament/, spelled as shown.
     */
    public static String galleryArrayScript = "script/get_gallery_array.php";

    public static String categoriesScript = "script/get_categories.php";

    public static String trendingOrderScript = "script/get_trending_order.php";

    public static String infoScript = "script/get_info.php";

    public static String incrementViewCountScript = "script/increament/increment_viewcount.php";

    /**
     * Ends in a slash so a file name can be appended right after it.
     */
    public static String smallImagePath = "small/";

    /**
     * Values ending in Method are remote method names; their text does not always follow the field
     * name, e.g. getUpcomingElectionMethod holds "GetUpcomeElection".
     */
    public static String getPartyResultMethod = "GetPartyResult";

    public static String getVersionMethod = "GetVersion";

    public static String getNewsMethod = "GetNews";

    public static String getCmListMethod = "GetCMList";

    public static String getPmListMethod = "GetPMList";

    public static String getPrListMethod = "GetPRList";

    public static String getVpListMethod = "GetVPList";

    public static String getLsListMethod = "GetLSList";

    public static String getExitPollMethod = "GetExitPoll";

    public static String getNewsDetailMethod = "GetNewsDetail";

    public static String getCmDetailMethod = "GetCMDetail";

    public static String getUpcomingElectionMethod = "GetUpcomeElection";

    public static String getTimelineMethod = "GetTimeline";

    /**
     * signInPath and signUpPath are bare segments with no folder, unlike the folder/action paths
     * below.
     */
    public static String signInPath = "signin";

    public static String signUpPath = "signup";

    /**
     * statusKey is capitalised while flagKey, messageKey and dataKey are lowercase, so each must
     * be matched exactly.
     */
    public static String statusKey = "Status";

    public static String flagKey = "flag";

    public static String messageKey = "message";

    public static String dataKey = "data";

    /**
     * These paths group endpoints by a leading folder (app, dash, trans, review);
     * getReviewDetailPath sits under app/ rather than review/.
     */
    public static String getAllAppPath = "app/getAllApp";

    public static String getDashboardPath = "dash/getDashboard";

    public static String getAllTransPath = "trans/getAllTrans";

    public static String availabilityAdPath = "trans/availabilityAd";

    public static String adPointPath = "trans/adPoint";

    public static String getAllAppForReviewPath = "review/getAllAppForReview";

    public static String getAllSentReviewPath = "review/getAllSentReview";

    public static String getAllReviewPath = "review/getAllReview";

    public static String updateReviewPath = "review/updateReview";

    public static String getSentReviewDetailPath = "review/getSentReviewDetail";

    public static String getReviewDetailPath = "app/getReviewDetail";

    public static String cancelAppPath = "app/cancelApp";

    /**
     * activeapp, successapp and cancelapp are plain field names, separate from cancelAppPath,
     * which is an endpoint path.
     */
    public static String activeAppKey = "activeapp";

    public static String successAppKey = "successapp";

    public static String cancelAppKey = "cancelapp";

    /**
     * "ttype" is a separate key from typeKey's "type" and vTypeKey's "vType".
     */
    public static String ttypeKey = "ttype";

    public static String pointsKey = "points";

    public static String resultKey = "result";



}
