/*
 * Static helpers that read and write string and long values in one private SharedPreferences file
 * used by every method, so a value written here can be read back through getData or
 * getSplashPicSize. Each write opens its own editor and calls commit, which saves synchronously
 * before the method returns.
 */
package util.sharedPreferences;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper
{
    private static final String PREFS_USERNAME_FILE = "com.evvevan.show";
    public static final String PARTNER_ID = "partnerId";
    public static final String PARTNER_KEY = "partnerKey";
    public static final String EQUIPMENT = "equipment";
    public static final String APP_UPDATE_INFO_FLAG = "appUpdateInfoFlag";
    public static final String DEVICE_IN_AREA = "device_area";
    public static final String SPLASH_PIC_NAME = "splash_pic_name";
    public static final String SPLASH_PIC_SIZE = "splash_pic_size";

    /**
     * Only the presence of the partner id key is checked, so a stored empty string still counts as
     * registered; clear makes this return false again.
     */
    public static boolean haveRegistedEquipment(Context ctx)
    {
        boolean exists = false;
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_USERNAME_FILE, Context.MODE_PRIVATE);
        if (settings != null)
        {
            exists = settings.contains(PARTNER_ID);
        }
        return exists;
    }

    public static void clear(Context ctx)
    {
        SharedPreferences settings = ctx.getSharedPreferences(PREFS_USERNAME_FILE, Context.MODE_PRIVATE);
        // Removes every key in the file at once, including partner id, partner key, equipment,
        // area and both splash values.
        settings.edit().clear().commit();
    }

    public static String getData(Context context, String key)
    {
        SharedPreferences sharedP = context.getSharedPreferences(PREFS_USERNAME_FILE, Context.MODE_PRIVATE);
        // Returns null when the key is absent, for example getData(ctx, EQUIPMENT) before
        // putEquipment has run.
        String partner_id = sharedP.getString(key, null);
        return partner_id;
    }

    /**
     * 保存合作商id
     * @param context
     * @param partner_id
     */
    public static void partnerIdWrited(Context context , String partner_id){
        SharedPreferences sharedP = context.getSharedPreferences(PREFS_USERNAME_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedP.edit();
        editor.putString(PARTNER_ID, partner_id);
        editor.commit();
    }

    /**
     * 保存合作商key
     * @param partnerKey
     */
    public static void putPartnerKey(Context ctx, String partnerKey)
    {
        ctx.getSharedPreferences(PREFS_USERNAME_FILE, Context.MODE_PRIVATE).edit().putString(PARTNER_KEY, partnerKey).commit();
    }

    /**
     * 保存设备号
     * @param ctx
     * @param equipment
     */
    public static void putEquipment(Context ctx, String equipment)
    {
        ctx.getSharedPreferences(PREFS_USERNAME_FILE, Context.MODE_PRIVATE).edit().putString(EQUIPMENT, equipment).commit();
    }

    public static void saveUpdateContentFlag(Context context, String updateContentFlag)
    {
        // The caller's string becomes the key itself and the stored value is always "1", so
        // getData(context, sameFlag) returns "1" after this call and null before it.
        context.getSharedPreferences(PREFS_USERNAME_FILE, Context.MODE_PRIVATE).edit().putString(updateContentFlag, "1").commit();
    }

    /**
     * 设备区域
     * @param context
     * @param area
     */
    public static void saveDeviceArea(Context context, String area)
    {
        context.getSharedPreferences(PREFS_USERNAME_FILE, Context.MODE_PRIVATE).edit().putString(DEVICE_IN_AREA, area).commit();
    }

    public static void saveSplashPicName(Context context, String picName)
    {
        context.getSharedPreferences(PREFS_USERNAME_FILE, Context.MODE_PRIVATE).edit().putString(SPLASH_PIC_NAME, picName).commit();
    }

    public static void saveSplashPicSize(Context context, long size)
    {
        context.getSharedPreferences(PREFS_USERNAME_FILE, Context.MODE_PRIVATE).edit().putLong(SPLASH_PIC_SIZE, size).commit();
    }

    public static long getSplashPicSize(Context context)
    {
        // Falls back to 0 when no size has been saved or after clear.
        return context.getSharedPreferences(PREFS_USERNAME_FILE, Context.MODE_PRIVATE).getLong(SPLASH_PIC_SIZE, 0);
    }
}
