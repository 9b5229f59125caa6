/*
 * Carries one member's login data and parse result; userCenter is static, so every User shares it.
 */
package entity;

public class User
{
    public String name = "";
    public String raleName = "";
    public String pwd;
    public int memberLevel;
    public String memberLoginKey;
    public ResponseResult responseResult = new ResponseResult();

    //用于调用整体信息
    public static UserCenter userCenter;
}
