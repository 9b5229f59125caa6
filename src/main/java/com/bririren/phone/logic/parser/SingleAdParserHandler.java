/*
 * Parses a JSON response into one ad record. getResult reads the "success" flag and takes only the
 * first object of the "data" array. From it, it stores the id, the "AndroidReturn" link and a file
 * name cut from that link. getSingleAdInfo returns null until a successful parse of a non-empty
 * array.
 */
package com.bririren.phone.logic.parser;

import android.util.Log;

import com.bririren.phone.entity.SingleAdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import util.StringUtil;

/**
 * Description: 解析单一广告数据包
 */
public class SingleAdParserHandler {
    private final String TAG = "SingleAdParserHandler";

    /**
     * Stays null when "success" is false or "data" is empty, even though getResult returns true in
     * the empty case.
     */
    private SingleAdInfo singleAdInfo;
    private String dataSource;

    public SingleAdParserHandler(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 解析结果
     */
    public boolean getResult() {
        boolean result = false;
        try {
            result = new JSONObject(dataSource).getBoolean("success");
            if (result) {
                JSONObject json;
                JSONArray jsonArray = new JSONObject(dataSource).getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    json = jsonArray.getJSONObject(0);
                    singleAdInfo = new SingleAdInfo();
                    singleAdInfo.setId(json.getString("Id"));
                    singleAdInfo.setUrl(json.getString("AndroidReturn"));

                    // 截取文件名
                    if (!StringUtil.isNullOrEmpty(json.getString("AndroidReturn"))) {
                        // The name is the text between the last "/" and the last "."; for
                        // "a/b/ad.png" start is 4 and end is 6, giving "ad". When no dot follows
                        // the last slash, end is below start and the name runs to the end of the
                        // string.
                        String tmp = json.getString("AndroidReturn");
                        int start = tmp.lastIndexOf("/") + 1;
                        int end = tmp.lastIndexOf(".");
                        String name = tmp.substring(start, end >= start ? end : tmp.length());
                        singleAdInfo.setName(name);
                    }

                }
            }
        } catch (Exception e) {
            // Errors are logged and reported as false; singleAdInfo may already hold some fields
            // set before the error.
            Log.e(TAG, e.toString());
            result = false;
        }
        return result;
    }

    public SingleAdInfo getSingleAdInfo() {
        return singleAdInfo;
    }

    public void setSingleAdInfo(SingleAdInfo singleAdInfo) {
        this.singleAdInfo = singleAdInfo;
    }
}
