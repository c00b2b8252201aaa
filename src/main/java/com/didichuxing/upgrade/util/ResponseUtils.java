/*
 * Turns JSON response bodies into CubeResponse and UpdateResponse objects. Both parsers read
 * err_no and err_msg at the top level and the payload from a nested data field, and both return
 * null when the text or its data cannot be parsed. toBoolean lets flags arrive as JSON booleans or
 * as "true"/"false" strings; a flag that is neither is read as false and reported through
 * ReportUtils. For update responses, checkV2Data also lists required fields that came back empty,
 * and that list is reported too.
 */
package com.didichuxing.upgrade.util;

import android.text.TextUtils;

import androidx.core.util.Pair;

import com.didichuxing.upgrade.bean.CubeResponse;
import com.didichuxing.upgrade.bean.UpdateResponse;
import com.didichuxing.upgrade.report.ReportUtils;

import org.json.JSONObject;

public class ResponseUtils {

    public static CubeResponse parseToCubeResponse(String strResponse) {
        CubeResponse cubeResponse = null;
        try {
            JSONObject jsonObject = new JSONObject(strResponse);
            int errNo = jsonObject.optInt("err_no");
            String errMsg = jsonObject.optString("err_msg");
            // optString returns a nested object as its JSON text, so data may be either an object
            // or a string holding JSON. A missing data field gives "", which the JSONObject
            // constructor rejects, so the whole parse returns null.
            String subObj = jsonObject.optString("data");
            JSONObject dataObj = new JSONObject(subObj);

            // An update flag sent as 1 or any other non-boolean becomes null here; the response
            // then gets false and a switch error is reported.
            Boolean updateUpdate = toBoolean(dataObj.opt("update"));
            int interval = dataObj.optInt("interval");
            cubeResponse = new CubeResponse();
            cubeResponse.setErrno(errNo);
            cubeResponse.setErrMsg(errMsg);
            cubeResponse.setUpdate(updateUpdate != null ? updateUpdate : false);
            cubeResponse.setInterval(interval);
            if (updateUpdate == null){
                ReportUtils.switchResponseError();
            }
            UpLogger.d("UpgradeSDK_ResponseUtils" ,"cube response = " + cubeResponse);
        } catch (Exception e) {
            e.printStackTrace();
            cubeResponse = null;
        }
        return cubeResponse;
    }

    public static UpdateResponse parseToUpdateResponse(String strResponse) {
        UpdateResponse updateResponse = null;
        try {
            JSONObject jsonObj = new JSONObject(strResponse);
            int errNo = jsonObj.optInt("err_no");
            String errMsg = jsonObj.optString("err_msg");
            // A non-zero error code returns a response holding only the code and message, with no
            // data parsing and no field checks.
            if (errNo != 0) {
                updateResponse = new UpdateResponse(errNo, errMsg);
                return updateResponse;
            }
            String data = jsonObj.optString("data");
            JSONObject dataObj = new JSONObject(data);

            // Absent text fields come back from optString as "" and absent numbers as 0;
            // checkV2Data later tests those empty strings.
            String abnContent = dataObj.optString("abn_content");
            String abnIgnore = dataObj.optString("abn_ignore");
            String abnTitle = dataObj.optString("abn_title");
            String abnUpdate = dataObj.optString("abn_update");
            boolean isForce = dataObj.optBoolean("is_force");
            Boolean needUpdate = toBoolean(dataObj.opt("need_update"));

            String packageMd5 = dataObj.optString("package_md5");
            long packageSize = dataObj.optLong("package_size");
            String patchMd5 = dataObj.optString("patch_md5");
            long patchSize = dataObj.optLong("patch_size");
            String patchUrl = dataObj.optString("patch_url");
            int taskId = dataObj.optInt("task_id");
            int updateType = dataObj.optInt("update_type");
            String updateUrl = dataObj.optString("update_url");
            String version = dataObj.optString("version");
            int versionCode = dataObj.optInt("version_code");
            int versionId = dataObj.optInt("version_id");

            updateResponse = new UpdateResponse
                    .Builder()
                    .errNum(errNo)
                    .errMsg(errMsg)
                    .updateDesc(abnContent)
                    .ignoreBtn(abnIgnore)
                    .updateTitle(abnTitle)
                    .isForce(isForce)
                    .updateBtn(abnUpdate)
                    .needUpdate(needUpdate != null ? needUpdate : false)
                    .apkMD5(packageMd5)
                    .apkSize(packageSize)
                    .patchMd5(patchMd5)
                    .patchSize(patchSize)
                    .patchUrl(patchUrl)
                    .taskId(taskId)
                    .updateType(updateType)
                    .apkUrl(updateUrl)
                    .version(version)
                    .versionCode(versionCode)
                    .versionId(versionId)
                    .builder();

            // A missing or unreadable need_update is reported here. The builder already got false
            // for it, so checkV2Data below passes and no second report follows.
            if (needUpdate == null){
                ReportUtils.v2ResponseError(updateResponse, "need_update");
            }

            Pair<Boolean, String> pair = checkV2Data(updateResponse);
            if (!pair.first){
                ReportUtils.v2ResponseError(updateResponse, pair.second);
            }
        } catch (Exception e) {
            e.printStackTrace();
            updateResponse = null;
        }
        return updateResponse;
    }

    /**
     * "TRUE" and "False" are accepted because the comparison ignores case. Numbers such as 1 and
     * any other string give null, so callers can tell an absent or malformed flag from false.
     */
    static Boolean toBoolean(Object obj){
        if (obj == null){
            return null;
        }
        if (obj instanceof Boolean){
            return (Boolean) obj;
        } else if (obj instanceof String){
            String strB = (String) obj;
            if ("true".equalsIgnoreCase(strB)){
                return true;
            } else if ("false".equalsIgnoreCase(strB)){
                return false;
            }
            return null;
        }
        return null;
    }

    /**
     * Fields are only required when an update is offered. Missing names are joined by commas in a
     * fixed order: for example, an empty package_md5 and abn_title give (false,
     * "package_md5,abn_title"). update_url is listed only when both the APK URL and the patch URL
     * are empty.
     */
    static Pair<Boolean, String> checkV2Data(UpdateResponse response){
        if (response.needUpdate == false){
            return new Pair<Boolean, String>(true, "");
        }
        StringBuilder builder = new StringBuilder();
        if (TextUtils.isEmpty(response.apkMD5)){
            builder.append("package_md5");
        }
        if (TextUtils.isEmpty(response.updateDesc)){
            if (builder.length() > 0){
                builder.append(",");
            }
            builder.append("abn_content");
        }
        if (TextUtils.isEmpty(response.updateTitle)){
            if (builder.length() > 0){
                builder.append(",");
            }
            builder.append("abn_title");
        }
        if (TextUtils.isEmpty(response.updateBtn)){
            if (builder.length() > 0){
                builder.append(",");
            }
            builder.append("abn_update");
        }
        if (TextUtils.isEmpty(response.apkUrl) && TextUtils.isEmpty(response.patchUrl)){
            if (builder.length() > 0){
                builder.append(",");
            }
            builder.append("update_url");
        }
        if (builder.length() > 0){
            return new Pair<Boolean, String>(false, builder.toString());
        }
        return new Pair<Boolean, String>(true, "");
    }
}
