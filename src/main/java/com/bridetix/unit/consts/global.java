/*
 * Holds app-wide static references to the main activity, service, download helper, settings list
 * and a second activity, plus one flag, shared by any code that reads them.
 */
package com.bridetix.unit.consts;

import com.bridetix.bayga.Activitys.Kzmain;
import com.bridetix.bayga.MainActivity;
import com.bridetix.bayga.service.NahxaService;
import com.bridetix.helper.DownloadHelper;
import com.bridetix.unit.commonType.setList;

public class global {
    public static MainActivity mMain = null;
    public static NahxaService mService = null;
    public static DownloadHelper downHelper = null;
    public static setList set_list = null;
    public static Kzmain kMain = null;
    public static boolean isElanPressed = false;
}
