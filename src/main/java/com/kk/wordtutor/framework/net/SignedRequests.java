/*
 * Produces the JSON strings sent for each client call, from app start and login through textbook,
 * unit, word-answer and feedback calls. Every public builder takes the same path: newBaseObject
 * seeds channel, config version and app version; a signing string of key:value pairs is built and
 * handed to EncodeString.EncodeMD5; the same values are then put into the object along with the
 * resulting "s" field; and the object is serialized with toString. Builders for calls made after
 * login read token and userId from the stored login in AppPrefs, so they need a login bean to be
 * stored first. The class keeps no state of its own, and each call builds a fresh object.
 */
package com.kk.wordtutor.framework.net;

import com.melot.engine.utils.EncodeString;
import com.kk.wordtutor.framework.config.ReleaseConfig;
import com.kk.wordtutor.framework.util.AppPrefs;
import com.kk.wordtutor.framework.util.AppUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds JSON request bodies. Each body carries a FuncTag and an "s" field holding
 * an MD5 signature over the "key:value" pairs of the request.
 */
public class SignedRequests {

    /**
     * Wire key names. Each one is used both as the JSON key and as the label in the signing
     * string, so renaming one changes the body and the signature input together.
     */
    private static final String KEY_PORTRAIT = "portrait";
    /**
     * Carries ReleaseConfig.installChannel in every body. Its pair starts every signing string
     * except the one in buildUserInfoRequest, where accessToken sorts ahead of it.
     */
    private static final String KEY_CHANNEL = "c";
    private static final String KEY_VERSION = "v";
    /**
     * Carries ReleaseConfig.configVersion. In each signing string its pair sits where "p" falls
     * alphabetically, for example after "os" and before "portrait" or "passCount".
     */
    private static final String KEY_CONFIG_VERSION = "p";
    /**
     * Holds the digest result. It is never part of its own signing string and is the last put in
     * every builder's try block.
     */
    private static final String KEY_SIGN = "s";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_USER_ID = "userId";
    private static final String KEY_CONTENT = "content";
    private static final String KEY_CONNECT = "connect";
    private static final String KEY_NEW_COUNT = "newCount";
    private static final String KEY_PASS_COUNT = "passCount";
    private static final String KEY_COUNT = "count";
    private static final String KEY_TIME = "time";
    /**
     * When pairs are ordered, keys are compared without regard to case, so "FuncTag" sorts after
     * "device" and "count" and before "isRight" and "newCount".
     */
    private static final String KEY_FUNC_TAG = "FuncTag";
    private static final String KEY_TEXTBOOK_ID = "textbookId";
    private static final String KEY_UNIT_ID = "unitId";
    private static final String KEY_TYPE = "type";
    private static final String KEY_WORD_ID = "wordId";
    private static final String KEY_IS_RIGHT = "isRight";
    private static final String KEY_OS = "os";
    private static final String KEY_DEVICE = "device";
    private static final String KEY_RESOLUTION = "resolution";
    private static final String KEY_REMARK = "remark";
    private static final String KEY_OPEN_ID = "openId";
    private static final String KEY_OPEN_PLATFORM = "openPlatform";
    private static final String KEY_NICK_NAME = "nickName";
    private static final String KEY_ACCESS_TOKEN = "accessToken";

    /**
     * Seeds c, p and v, the three fields every body carries. Builders put the same keys again
     * later, and JSONObject.put replaces the earlier value, so each key still appears only once in
     * the output.
     */
    private static JSONObject newBaseObject() {
        JSONObject obj = new JSONObject();
        try {
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
        } catch (JSONException e) {
            // A JSONException here is only printed, and the object is returned holding whatever
            // was put before the failure.
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Signs and builds the openId login body. The pairs c, device, FuncTag, openId, os, p,
     * resolution and v appear in case-insensitive alphabetical order of their keys, which is the
     * order every builder in this class keeps. Pairs are joined with no separator, so device "d1"
     * followed by the tag gives "device:d1FuncTag:56000503". It reads nothing from AppPrefs, so it
     * can run before any login is stored.
     */
    public static String buildOpenIdLoginRequest(String os, String device, String resolution, String openId) {
        JSONObject obj = newBaseObject();
        // The string ends at "v:", and the app version is passed as the second argument. In every
        // builder, the value of the last pair is passed this way rather than concatenated, so a
        // new key that sorts after "v" would change which value goes in the second argument.
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_DEVICE + ":" + device
                        + KEY_FUNC_TAG + ":" + 56000503
                        + KEY_OPEN_ID + ":" + openId
                        + KEY_OS + ":" + os
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_RESOLUTION + ":" + resolution
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            // This function tag literal must equal the one in the signing string above. Changing
            // only one would make the signature cover a different value from the one the body
            // sends.
            obj.put(KEY_FUNC_TAG, 56000503);
            obj.put(KEY_DEVICE, device);
            obj.put(KEY_OS, os);
            obj.put(KEY_RESOLUTION, resolution);
            obj.put(KEY_OPEN_ID, openId);

            // Re-puts the base fields, using the same sources that were read for the signature.
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            // Put last, once every signed field is in place. The signature is computed before the
            // try block, so if an earlier put throws, the body is returned without "s".
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Sends the third-party profile fields along with device details. accessToken sorts first,
     * which makes this the only signing string that does not open with the channel pair.
     * openPlatform is an int and is concatenated in decimal, so 2 becomes "openPlatform:2".
     */
    public static String buildUserInfoRequest(String os, String device, String resolution, String openId,
                                              int openPlatform, String nickName, String accessToken,
                                              String portrait) {
        JSONObject obj = newBaseObject();
        // A null string argument is converted to the text "null" in this concatenation. For the
        // body, JSONObject.put with a null value removes the key instead, so a null portrait or
        // nickName is signed but not sent.
        String sign = EncodeString.EncodeMD5(
                KEY_ACCESS_TOKEN + ":" + accessToken
                        + KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_DEVICE + ":" + device
                        + KEY_FUNC_TAG + ":" + 56000504
                        + KEY_NICK_NAME + ":" + nickName
                        + KEY_OPEN_ID + ":" + openId
                        + KEY_OPEN_PLATFORM + ":" + openPlatform
                        + KEY_OS + ":" + os
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_PORTRAIT + ":" + portrait
                        + KEY_RESOLUTION + ":" + resolution
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000504);
            obj.put(KEY_DEVICE, device);
            obj.put(KEY_OS, os);
            obj.put(KEY_RESOLUTION, resolution);
            obj.put(KEY_OPEN_ID, openId);

            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());

            // The profile fields are put after the base fields. Put order has no effect on the
            // signature, because the signing string was already built above in its own
            // alphabetical order.
            obj.put(KEY_OPEN_PLATFORM, openPlatform);
            obj.put(KEY_NICK_NAME, nickName);
            obj.put(KEY_ACCESS_TOKEN, accessToken);
            obj.put(KEY_PORTRAIT, portrait);
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The smallest signed body: only the base fields and the tag. With channel "ch", config
     * version 3 and version "1.0", the string is "c:chFuncTag:56000501p:3v:" and "1.0" goes as the
     * second argument.
     */
    public static String buildAppStartRequest() {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000501
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_VERSION  + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000501);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Has the same shape as buildAppStartRequest and needs no login. Only the tag literal differs,
     * and it must match in both places.
     */
    public static String buildHeartbeatRequest() {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000601
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000601);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Signs with the uid and token passed in rather than the ones stored in AppPrefs. A long uid
     * is concatenated in decimal, so 1024 gives "token:<token>userId:1024" just before the version
     * pair.
     */
    public static String buildTokenUserRequest(long uid, String token) {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000502
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TOKEN + ":" + token
                        + KEY_USER_ID + ":" + uid
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000502);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_TOKEN, token);
            // uid is put as a long, so it is serialized as a JSON number whose text matches the
            // decimal text that was signed.
            obj.put(KEY_USER_ID, uid);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Reads token and userId from AppPrefs separately for the signature and for the body, so both
     * reads must see the same stored login. getLoginBean() is dereferenced directly, so a null
     * bean throws NullPointerException, and the JSONException handler does not catch it. Every
     * later builder except buildUserInfoRequest's siblings above follows this same pattern.
     */
    public static String buildUserInfoQuery() {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000101
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().
                        getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000101);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Sends user feedback with device details and the stored login. The pairs run c, connect,
     * content, device, FuncTag, os, p, remark, resolution, token, userId, v, and the puts below
     * follow that same order.
     */
    public static String buildFeedbackRequest(String content, String connect, String device, String os, String resolution) {
        JSONObject obj = newBaseObject();
        // remark is sent empty, so its pair has no value and runs straight into the resolution pair
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_CONNECT + ":" + connect
                        + KEY_CONTENT + ":" + content
                        + KEY_DEVICE + ":" + device
                        + KEY_FUNC_TAG + ":" + 56000302
                        + KEY_OS + ":" + os
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_REMARK + ":" + KEY_RESOLUTION + ":" + resolution
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONNECT, connect);
            obj.put(KEY_CONTENT, content);
            obj.put(KEY_DEVICE, device);
            obj.put(KEY_FUNC_TAG, 56000302);
            obj.put(KEY_OS, os);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            // The empty remark matches the bare "remark:" pair in the signature. Sending a
            // non-empty remark would require the same value to be added to the signing string
            // between "remark:" and "resolution".
            obj.put(KEY_REMARK, "");
            obj.put(KEY_RESOLUTION, resolution);
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Records one answer for a word. "wordId" sorts after "v", so here the version value is
     * concatenated inline and wordId becomes the value passed as the second argument. For example,
     * wordId 42 with version "1.0" ends the string with "v:1.0wordId:" and passes "42".
     */
    public static String buildAnswerRequest(int wordId, int type, int isRight) {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000402
                        + KEY_IS_RIGHT + ":" + isRight
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_TYPE + ":" + type
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":" + AppUtils.getAppVersion()
                        + KEY_WORD_ID + ":", String.valueOf(wordId));
        try {
            obj.put(KEY_FUNC_TAG, 56000402);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_TYPE, type);
            // type and isRight are ints put as JSON numbers. Their decimal text is what the
            // signature covers; isRight sits between FuncTag and p, and type sits between token
            // and userId.
            obj.put(KEY_IS_RIGHT, isRight);
            obj.put(KEY_WORD_ID, wordId);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Adds only the stored login to the base fields. The token and userId pairs fall between the p
     * and v pairs in the signing string.
     */
    public static String buildTextbookListRequest() {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000301
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000301);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The textbookId pair sorts between p and token. For example, textbookId 7 gives
     * "p:<cfg>textbookId:7token:<token>".
     */
    public static String buildTextbookDetailRequest(int textbookId) {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000306
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TEXTBOOK_ID + ":" + textbookId
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000306);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_TEXTBOOK_ID, textbookId);
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The type pair sorts after token and before userId, so it sits between the two login pairs.
     */
    public static String buildStudyTypeRequest(int type) {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000303
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_TYPE + ":" + type
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000303);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_TYPE, type);
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Has the same field set and signing order as the detail, progress and info textbook builders.
     * Only the tag literal sets them apart, so any tag change must be made both in the signing
     * string and in the put.
     */
    public static String buildTextbookUnitRequest(int textbookId) {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000304
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TEXTBOOK_ID + ":" + textbookId
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000304);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_TEXTBOOK_ID, textbookId);
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Same pairs as buildTextbookUnitRequest, in the same order, but with its own tag literal in
     * both places.
     */
    public static String buildTextbookProgressRequest(int textbookId) {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000305
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TEXTBOOK_ID + ":" + textbookId
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000305);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_TEXTBOOK_ID, textbookId);
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Puts the same fields as buildTextbookDetailRequest under a different tag. Its put order
     * differs, but the signing string order is the same, and only the signing string order matters
     * for the signature.
     */
    public static String buildTextbookInfoRequest(int textbookId) {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000201
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TEXTBOOK_ID + ":" + textbookId
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000201);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_TEXTBOOK_ID, textbookId);
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * The unitId pair sorts between token and userId. For example, unitId 12 gives
     * "token:<token>unitId:12userId:<id>".
     */
    public static String buildUnitRequest(int unitId) {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000202
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_UNIT_ID + ":" + unitId
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000202);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_UNIT_ID, unitId);
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Same pairs and order as buildUnitRequest; only the tag literal differs.
     */
    public static String buildUnitWordsRequest(int unitId) {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000401
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_UNIT_ID + ":" + unitId
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000401);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_UNIT_ID, unitId);
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Carries both ids. textbookId comes before the token pair and unitId after it, so the login
     * token separates the two ids in the signing string.
     */
    public static String buildUnitTextbookRequest(int unitId, int textbookId) {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000404
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TEXTBOOK_ID + ":" + textbookId
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_UNIT_ID + ":" + unitId
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000404);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_TEXTBOOK_ID, textbookId);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_UNIT_ID, unitId);
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Reports a finished unit. Alphabetical order places p between the two counts. For example,
     * newCount 5, passCount 4 and time 90000 give
     * "FuncTag:56000403newCount:5p:<cfg>passCount:4time:90000token:…".
     */
    public static String buildUnitResultRequest(int unitId, int newCount, int passCount, long time) {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_FUNC_TAG + ":" + 56000403
                        + KEY_NEW_COUNT + ":" + newCount
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_PASS_COUNT + ":" + passCount
                        + KEY_TIME + ":" + time
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_UNIT_ID + ":" + unitId
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000403);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_UNIT_ID, unitId);
            obj.put(KEY_NEW_COUNT, newCount);
            obj.put(KEY_PASS_COUNT, passCount);
            // time is put as a long. Its JSON number text matches the decimal text signed above,
            // so changing it to another type would also change what the signature must cover.
            obj.put(KEY_TIME, time);
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * "count" sorts right after "c" and before "FuncTag", so count is the second pair. For
     * example, count 3 gives "c:<channel>count:3FuncTag:56000405", followed by the p, time, token,
     * unitId, userId and v pairs.
     */
    public static String buildUnitTimeRequest(int unitId, int count, long time) {
        JSONObject obj = newBaseObject();
        String sign = EncodeString.EncodeMD5(
                KEY_CHANNEL + ":" + ReleaseConfig.installChannel
                        + KEY_COUNT + ":" + count
                        + KEY_FUNC_TAG + ":" + 56000405
                        + KEY_CONFIG_VERSION + ":" + ReleaseConfig.configVersion
                        + KEY_TIME + ":" + time
                        + KEY_TOKEN + ":" + AppPrefs.getInstance().getLoginBean().getToken()
                        + KEY_UNIT_ID + ":" + unitId
                        + KEY_USER_ID + ":" + AppPrefs.getInstance().getLoginBean().getUserId()
                        + KEY_VERSION + ":", AppUtils.getAppVersion());
        try {
            obj.put(KEY_FUNC_TAG, 56000405);
            obj.put(KEY_CHANNEL, ReleaseConfig.installChannel);
            obj.put(KEY_CONFIG_VERSION, ReleaseConfig.configVersion);
            obj.put(KEY_VERSION, AppUtils.getAppVersion());
            obj.put(KEY_UNIT_ID, unitId);
            obj.put(KEY_COUNT, count);
            obj.put(KEY_TIME, time);
            obj.put(KEY_TOKEN, AppPrefs.getInstance().getLoginBean().getToken());
            obj.put(KEY_USER_ID, AppPrefs.getInstance().getLoginBean().getUserId());
            obj.put(KEY_SIGN, sign);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }
}
