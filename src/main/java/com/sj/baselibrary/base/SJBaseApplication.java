/*
 * Extends BaseApplication with one shared, changeable drone type field.
 */
package com.sj.baselibrary.base;

import com.valdelix.baselibrary.base.BaseApplication;

public class SJBaseApplication extends BaseApplication {
    //机型，决定引导视频的目录
    public static int DRONE_TYPE;
}
