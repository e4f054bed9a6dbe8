/*
 * Runnable that forwards a share result code and message to ShareWrapper.nativeOnShareResult. It
 * identifies the source by its class name with dots turned into slashes.
 */
package com.zallarix.plugin;

final class ShareResultNotifier implements Runnable {
	final InterfaceShare share;
	final int resultCode;
	final String message;
	
	ShareResultNotifier(InterfaceShare share, int resultCode, String message) {
		this.share = share;
		this.resultCode = resultCode;
		this.message = message;
	}
	
	@Override
	public void run() {
		ShareWrapper.nativeOnShareResult(share.getClass().getName().replace('.', '/'), resultCode, message);
	}

}
