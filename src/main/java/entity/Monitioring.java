package entity;

/**
 * 移动设备更新监听
 * 
*/
public class Monitioring {
    public int mrId = 0;// 更新记录ID
    public int mreId = 0;// 移动设备ID
    public String mreNo = "";// 设备号(手机的IMEI或者IPAD的ID号)
    public String mrMemo = "";// 更新日志
    public String mrVersion = "";// 版本号
    public String mrOptTime = "";// 记录保存时间
    public ResponseResult responseResult = new ResponseResult();
}
