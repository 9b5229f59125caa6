/*
 * Parses a JSON response into a single UserCenter holding a member's profile, balances and counts.
 * getResult must be called first. getUserCenter returns null if "success" is false or parsing
 * fails before the object is created.
 */
package com.bririren.phone.logic.parser;

import entity.UserCenter;

import org.json.JSONObject;

import util.ParserJSONUtil;

/**
 * 个人中心
 */
public class UserCenterPaserHandler {
    private UserCenter userCenter;
    private String dataSource;

    public UserCenterPaserHandler(String dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * 处理结果
     */
    public boolean getResult() {
        boolean result = false;
        try {
            // Parsed once and reused for both "success" and "data".
            JSONObject jsonObject = new JSONObject(dataSource);
            result = jsonObject.getBoolean("success");
            // A false flag returns early without touching userCenter, so any value from an earlier
            // call remains.
            if (!result) return result;

            userCenter = new UserCenter();
            JSONObject json = jsonObject.getJSONObject("data");
            // Key spelling mixes cases ("Face", "Point", "Income" next to "memberNo", "ranking"),
            // and each must match the response exactly.
            userCenter.header = ParserJSONUtil.getString("Face", json);
            userCenter.memberNo = ParserJSONUtil.getString("memberNo", json);
            userCenter.mAccount = ParserJSONUtil.getString("mAccount", json);
            userCenter.account = ParserJSONUtil.getDouble("account", json);
            userCenter.shopAccount = ParserJSONUtil.getDouble("shopAccount", json);
            userCenter.point = ParserJSONUtil.getDouble("Point", json);
            userCenter.commentNum = ParserJSONUtil.getInt("commentNum", json);
            userCenter.introducerNum = ParserJSONUtil.getInt("introducerNum", json);
            userCenter.income = ParserJSONUtil.getDouble("Income", json);
            userCenter.goldTotal = ParserJSONUtil.getDouble("goldTotal", json);
            userCenter.ranking = ParserJSONUtil.getInt("ranking", json);
            userCenter.memberId = ParserJSONUtil.getInt("memberId", json);
        } catch (Exception e) {
            // If "data" is missing or not an object, the call ends here with false, but userCenter
            // has already been replaced with a fresh empty object.
            result = false;
        }

        return  result;
    }

    public UserCenter getUserCenter() {
        return userCenter;
    }

    public void setUserCenter(UserCenter userCenter) {
        this.userCenter = userCenter;
    }
}
