/*
 * Builds the address of a guide video for one topic from two global inputs that are read fresh on
 * every call: the UI language from AppUtils.isChinese() and SJBaseApplication.DRONE_TYPE. All
 * seven getters follow the same decision tree. Language picks the _zh or _en file name, and
 * DRONE_TYPE picks the model folder under one shared root. Nothing is cached, so a change to
 * either input takes effect on the next call. When DRONE_TYPE is 5 and the language is not
 * Chinese, every getter returns an empty string instead of an address.
 */
package com.valdelix.macrochip.sj.gps.pro.model;

import com.sj.baselibrary.base.SJBaseApplication;
import com.valdelix.baselibrary.utils.AppUtils;

public class VideoUrls {

    /**
     * This is the shared root for all four model folders. Each folder constant ends in a slash, so
     * a file name can be appended directly.
     */
    private static final String BASE_PATH = "https://media.example/guides/-/raw/main/";

    /**
     * The F11 folder is also the fallback for any DRONE_TYPE other than 2, 3 or 5.
     */
    private static final String F11_BASE_PATH = BASE_PATH + "f11_4k_pro/";
    private static final String F11S_BASE_PATH = BASE_PATH + "f11s_4k_pro/";
    private static final String F7S_BASE_PATH = BASE_PATH + "f7s_4k_pro/";
    private static final String F7_BASE_PATH = BASE_PATH + "f7_4k_pro/";

    /**
     * Language is checked before DRONE_TYPE. For example, with Chinese and DRONE_TYPE 5 the result
     * is the F7S folder plus publicity_zh.mp4, but with another language and DRONE_TYPE 5 the
     * result is "".
     */
    public static String getPublicity() {
        if (AppUtils.isChinese()) {
            // The branch order (3, 2, 5, then else) is repeated in every getter, so adding a model
            // means editing all seven methods in both language branches.
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "publicity_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "publicity_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                return F7S_BASE_PATH + "publicity_zh.mp4";
            }else {
                return F11_BASE_PATH + "publicity_zh.mp4";
            }
        } else {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "publicity_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "publicity_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                // This returns an empty string, not null, so callers that test only for null will
                // go on with a blank address.
                return "";
            }else {
                return F11_BASE_PATH + "publicity_en.mp4";
            }
        }
    }

    /**
     * This uses the same mapping as getPublicity. For example, with a non-Chinese language and
     * DRONE_TYPE 2 the result is the root plus f11s_4k_pro/unboxing_en.mp4.
     */
    public static String getUnboxing() {
        if (AppUtils.isChinese()) {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "unboxing_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "unboxing_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                return F7S_BASE_PATH + "unboxing_zh.mp4";
            }else {
                return F11_BASE_PATH + "unboxing_zh.mp4";
            }
        } else {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "unboxing_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "unboxing_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                // As in every getter, DRONE_TYPE 5 has a Chinese file only.
                return "";
            }else {
                return F11_BASE_PATH + "unboxing_en.mp4";
            }
        }
    }

    /**
     * With Chinese and DRONE_TYPE 3, this gives the F7 folder plus remote_control_zh.mp4. A value
     * such as 4 falls through to the F11 folder.
     */
    public static String getRemoteControl() {
        if (AppUtils.isChinese()) {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "remote_control_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "remote_control_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                return F7S_BASE_PATH + "remote_control_zh.mp4";
            }else {
                return F11_BASE_PATH + "remote_control_zh.mp4";
            }
        } else {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "remote_control_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "remote_control_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                return "";
            }else {
                return F11_BASE_PATH + "remote_control_en.mp4";
            }
        }
    }

    /**
     * This gives the first-flight file name under the chosen folder. Only the file stem differs
     * from the other getters.
     */
    public static String getFirstFlight() {
        if (AppUtils.isChinese()) {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "first_flight_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "first_flight_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                return F7S_BASE_PATH + "first_flight_zh.mp4";
            }else {
                return F11_BASE_PATH + "first_flight_zh.mp4";
            }
        } else {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "first_flight_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "first_flight_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                return "";
            }else {
                return F11_BASE_PATH + "first_flight_en.mp4";
            }
        }
    }

    /**
     * This returns the aerial-photography file. DRONE_TYPE 5 resolves only in Chinese, and any
     * type other than 2, 3 or 5 uses the F11 folder.
     */
    public static String getAerialPhotography() {
        if (AppUtils.isChinese()) {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "aerial_photography_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "aerial_photography_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                return F7S_BASE_PATH + "aerial_photography_zh.mp4";
            }else {
                return F11_BASE_PATH + "aerial_photography_zh.mp4";
            }
        } else {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "aerial_photography_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "aerial_photography_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                return "";
            }else {
                return F11_BASE_PATH + "aerial_photography_en.mp4";
            }
        }
    }

    /**
     * This returns the multimedia-editing file under the folder picked by DRONE_TYPE, with the
     * suffix picked by language.
     */
    public static String getMultimediaEditing() {
        if (AppUtils.isChinese()) {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "multimedia_editing_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "multimedia_editing_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                return F7S_BASE_PATH + "multimedia_editing_zh.mp4";
            }else {
                return F11_BASE_PATH + "multimedia_editing_zh.mp4";
            }
        } else {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "multimedia_editing_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "multimedia_editing_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                return "";
            }else {
                return F11_BASE_PATH + "multimedia_editing_en.mp4";
            }
        }
    }

    /**
     * The file stem here is finding_the_aircraft, which is longer than the method name. Any edit
     * to the stem must be made in all eight return statements.
     */
    public static String getFindingAircraft() {
        if (AppUtils.isChinese()) {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "finding_the_aircraft_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "finding_the_aircraft_zh.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                return F7S_BASE_PATH + "finding_the_aircraft_zh.mp4";
            }else {
                return F11_BASE_PATH + "finding_the_aircraft_zh.mp4";
            }
        } else {
            if(SJBaseApplication.DRONE_TYPE==3){
                return F7_BASE_PATH + "finding_the_aircraft_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==2){
                return F11S_BASE_PATH + "finding_the_aircraft_en.mp4";
            }else if(SJBaseApplication.DRONE_TYPE==5){
                // This is the empty-string result for DRONE_TYPE 5 in a non-Chinese language, the
                // same as in the other six getters.
                return "";
            }else {
                return F11_BASE_PATH + "finding_the_aircraft_en.mp4";
            }
        }
    }
}
