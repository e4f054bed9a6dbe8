package com.zallarix.facebook.share;

/**
 * The user's details that come with the unique token: id, name and picture url.
 */
public class UserTokenInfo {
	private final String primaryInfo;
	private final String secondaryInfo;
	private final String extraInfo;

	public UserTokenInfo(String primaryInfo, String secondaryInfo, String extraInfo) {
		this.primaryInfo = primaryInfo;
		this.secondaryInfo = secondaryInfo;
		this.extraInfo = extraInfo;
	}

	public String getPrimaryInfo() {
		return primaryInfo;
	}

	public String getSecondaryInfo() {
		return secondaryInfo;
	}

	public String getExtraInfo() {
		return extraInfo;
	}
}
