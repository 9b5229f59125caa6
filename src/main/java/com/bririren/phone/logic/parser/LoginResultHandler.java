/*
 * Interprets a login response. On success it builds a User from keys at the top level of the
 * response; otherwise it keeps the server's "error_msg". Values from an earlier call stay in place
 * until overwritten.
 */
package com.bririren.phone.logic.parser;

import entity.User;

import org.json.JSONObject;

public class LoginResultHandler {
	private String dataSource;

	private User user;

	private String error_msg;

	public LoginResultHandler(String jsonResult) {
		this.dataSource = jsonResult;
	}

	public boolean getResult() {
		boolean result = false;
		try {

			JSONObject json = new JSONObject(dataSource);
			boolean success = json.getBoolean("success");

			if (success) {

				user = new User();
				// Keys are read from the root object, not from a "data" wrapper, and memberLevel
				// must be an integer.
				user.memberLoginKey = json.getString("memberLoginKey");
				user.memberLevel = json.getInt("memberLevel");
				json.getString("memberCardNo");
				user.name = json.getString("mAccount");
				user.raleName = json.getString("raleName");

			} else {
				// A failure response without "error_msg" throws, so the method returns false and
				// error_msg stays as before.
				error_msg = json.getString("error_msg");
			}

			result = success;
		} catch (Exception e) {
			// Malformed JSON or a missing key returns false, and the user may then be only partly
			// filled.
			result = false;
		}

		return result;
	}

	public String getError_msg() {
		return error_msg;
	}

	public void setError_msg(String error_msg) {
		this.error_msg = error_msg;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

}
