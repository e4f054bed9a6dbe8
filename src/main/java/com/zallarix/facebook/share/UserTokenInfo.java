package com.zallarix.facebook.share;

/**
 * The user's details that come with the unique token: id, name and picture url.
 */
public class UserTokenInfo {
	private final String userId;
	private final String userName;
	private final String pictureUrl;

	public UserTokenInfo(String userId, String userName, String pictureUrl) {
		this.userId = userId;
		this.userName = userName;
		this.pictureUrl = pictureUrl;
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPictureUrl() {
		return pictureUrl;
	}
}
