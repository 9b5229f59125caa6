package connection;

import org.json.JSONObject;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

/** 以表单POST发送参数(如密码)，不放进URL，返回JSON */
public class FormPostRequest extends JsonObjectRequest {

	/** @param form 已编码的表单，如 "mAccount=...&Password=..." */
	public FormPostRequest(String url, String form, Response.Listener<JSONObject> listener,
			Response.ErrorListener errorListener) {
		super(Method.POST, url, form, listener, errorListener);
	}

	@Override
	public String getBodyContentType() {
		return "application/x-www-form-urlencoded; charset=UTF-8";
	}
}
