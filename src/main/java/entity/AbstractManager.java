/*
 * Loads one value of type T either from a JSON string cached in SharedPreferences or from a server
 * response, with subclasses supplying the request and the parsing. The two priority methods chain
 * getDataFromLocal and getDataFromServer, and treat a null from parseJson as "no data" so they try
 * the other source. The cache holds the raw response text under key TAG in a preferences file also
 * named TAG, and that text is parsed again on every local read.
 */
package entity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public abstract  class AbstractManager<T> {
	/** 上下文 */
	public Context context;
	/** [用于管理SharedPreferences而设]参数1 */
	public String TAG = "DEFAULT_TAG";
	/** 是否需要将数据保存到本地：默认本地(即SharedPreferences) */
	public boolean needCache = true;
	/** [用于请求服务器而设]参数数据 */
	public Bundle bundle;

	public AbstractManager(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取数据：优先本地加载<br/>
	 * <b>Tip:</b>如果不需要也不支持从本地缓存读取数据,那请使<b>getDataServerPriority()</b>方法<br/>
	 * @param bundle 请求服务器需要的参数
	 * @return 返回加载的数据,没有则为null
	 */
	public T getDataLocalPriority(Bundle bundle) {
		this.bundle = bundle;
		T t = getDataFromLocal(bundle);
		return t == null ? getDataFromServer(bundle) : t;
	}
	
	/**
	 * 获取数据：优先从服务器加载，如果服务器失败,则从本地获取 <br/>
	 * @param bundle 请求服务器需要的参数
	 * @return 返回加载的数据,没有则为null
	 */
	public T getDataServerPriority(Bundle bundle) {
		this.bundle = bundle;
		T t = getDataFromServer(bundle);
		return t == null ? getDataFromLocal(bundle) : t;
	}
	
	/**
	 * 通过bundle中的信息去获取本地数据
	 * @return 解析的数据
	 */
	public T getDataFromLocal(Bundle bundle) {
		this.bundle = bundle;
		String jsonString = getSharedPreferences().getString(TAG, "");
		// getString returns its "" default when nothing was stored, so an empty cache gives null
		// here.
		if (jsonString.length() == 0) {
			return null;
		}
		T t = parseJson(jsonString);
		return t;
	}
	
	/**
	 * 通过bundle中的信息(如:id、页码等)去服务器请求数据,并将该json保存到sp缓存中
	 * @return 解析的数据
	 */
	public T getDataFromServer(Bundle bundle) {
		this.bundle = bundle;
		String jsonString = getResponseString(bundle);
		T t = parseJson(jsonString);
		// Storing only when parsing yields non-null keeps text that parseJson rejects out of the
		// cache.
		if (t != null && needCache) {
			save(jsonString);
		}
		return t;
	}

	/**
	 * 通过json解析成bean及其他 [子类需要重写]<br/>
	 * @param jsonString 服务器返回的json
	 * @return 解析的数据
	 */
	protected T parseJson(String jsonString) {
		return null;
	}
	
	/**
	 * 通过bundle中的信息(如:id、页码等)去请求服务器[子类需要重写]<br/>
	 * @return 返回服务器响应的json,如果不需要服务器支持,则返回空字符串:""
	 */
	protected String getResponseString(Bundle bundle) {
		return null;
	}
	
	/**
	 * 将jsonString保存到sp的缓存中
	 */
	protected void save(String jsonString) {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.putString(TAG, jsonString);
		editor.commit();
	}

	/**
	 * 清空TAG下的SharedPreferences元素
	 */
	public void clear() {
		SharedPreferences.Editor editor = getSharedPreferences().edit();
		editor.clear();
		editor.commit();
	}

	/**
	 * 获取TAG对应的SharedPreferences
	 */
	protected SharedPreferences getSharedPreferences() {
		return context.getSharedPreferences(TAG, Context.MODE_PRIVATE);
	}
}
