/*
 * Runnable that forwards a misc result code and parameter table to
 * ShareWrapper.nativeOnMiscResult. It names the source by its runtime class name with dots
 * replaced by slashes.
 */
package com.zallarix.plugin;

import java.util.Hashtable;

final class MiscResultNotifier implements Runnable {
	final InterfaceShare share;
	final int resultCode;
	final Hashtable params;
	
	MiscResultNotifier(final InterfaceShare share, final int resultCode, final Hashtable params){
		this.share = share;
		this.resultCode = resultCode;
		this.params = params;
	}
	
	@Override
	public void run() {
		ShareWrapper.nativeOnMiscResult(share.getClass().getName().replace('.', '/'), resultCode, params);
	}

}
