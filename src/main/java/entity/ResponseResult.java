/*
 * Holds one call's outcome; the constructor runs after the initializers, so error_msg starts
 * empty, not with its default text.
 */
package entity;

import java.io.Serializable;

public class ResponseResult implements Serializable
{
	public Boolean success = false;
	public int error_code = 0;
	public String error_msg = "操作失败,请退出后重新操作!";
	
	//出错调试信息
	public String error_detail = "";
	
	public ResponseResult ()
	{
		this.success = false;
		this.error_code = 0;
		this.error_msg = "";
		this.error_detail = "";
	}
}
