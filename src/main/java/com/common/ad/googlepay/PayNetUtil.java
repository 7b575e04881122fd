/*
 * Builds a subscription-status query for the current app and device and posts it through NetUtil
 * to the pay server. getBaseUrl reads the "pay" entry of ServerConfig. querySubsStatus fills a
 * QuerySubsRequest with package, version, channel, model, OS level and device data, then hands it
 * off, and the answer reaches the callback asynchronously as a QuerySubsResponse.
 */
package com.common.ad.googlepay;

import android.os.Build;

import com.common.common.AppType;
import com.common.common.BaseActivityHelper;
import com.common.common.UserAppHelper;
import com.common.common.net.ServerConfig;
import com.common.common.utils.DeviceIdHelper;
import com.common.pay.Logger;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PayNetUtil {

    public static String getBaseUrl() {
        String url = ServerConfig.getInstance().getUrl("pay");
        Logger.log("COMPayNetUtil", "PayUtil---getBaseUrl:" + url);
        return url;
    }

    public static void querySubsStatus(List<QuerySubsRequest.QueryItem> querryItemList, NetCallback<QuerySubsResponse> callback) {
        QuerySubsRequest querySubsRequest = new QuerySubsRequest();
        querySubsRequest.setPkg(UserAppHelper.curApp().getPackageName());
        querySubsRequest.setSpList(querryItemList);
        // The dbtId source depends on app type: SDK builds send the device ID, and other builds
        // send the app key from UserAppHelper.
        if(AppType.SDK.equals(UserAppHelper.getAppType())){
            querySubsRequest.setDbtId(DeviceIdHelper.getId(UserAppHelper.curApp()));
        }else {
            querySubsRequest.setDbtId(UserAppHelper.getUmengAppKey());
        }
        querySubsRequest.setGameId(UserAppHelper.getGameId());
        querySubsRequest.setAppVer(UserAppHelper.getVersionName(UserAppHelper.curApp()));
        querySubsRequest.setChnl(UserAppHelper.getAppChannel());
        querySubsRequest.setModel(UserAppHelper.getMode());
        // Sent as the numeric API level, for example "33", not the release name.
        querySubsRequest.setOsVer(String.valueOf(Build.VERSION.SDK_INT));
        querySubsRequest.setDeviceId(UserAppHelper.getDeviceId(false));
        querySubsRequest.setInstVer(BaseActivityHelper.getInstallVersion(UserAppHelper.curApp()));
        // The anonymous TypeToken subclass captures QuerySubsResponse as a Type, which NetUtil
        // passes to Gson to parse the decrypted reply.
        Type type = new TypeToken<QuerySubsResponse>() {
        }.getType();
        NetUtil.post(querySubsRequest, getBaseUrl(), "/PayServer/publish/querySubStatus.do", type, callback);
    }
}
