/*
 * Runnable that forwards a login result code and parameter table to
 * ShareWrapper.nativeOnLoginResult. It names the source by its runtime class name in slash form,
 * so a.b.C becomes a/b/C.
 */
package com.zallarix.plugin;

import java.util.Hashtable;

final class LoginResultNotifier implements Runnable {
	final InterfaceShare share;
	final int resultCode;
	final Hashtable params;
	
	LoginResultNotifier(final InterfaceShare share, final int resultCode, final Hashtable params){
		this.share = share;
		this.resultCode = resultCode;
		this.params = params;
	}
	
	@Override
	public void run() {
		ShareWrapper.nativeOnLoginResult(share.getClass().getName().replace('.', '/'), resultCode, params);
	}

}
