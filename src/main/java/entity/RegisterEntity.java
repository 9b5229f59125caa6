package entity;

//注册返回实体类
public class RegisterEntity{
	public boolean isSuccess; //成功或者失败
	public String numberNo;    //注册成功时返回的数据
	public String error_msg;    //错误提示信息， 只有出错时有用
}
