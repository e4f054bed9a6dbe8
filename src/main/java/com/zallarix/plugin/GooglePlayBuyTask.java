/*
 * Runnable that starts an IAPGooglePlay purchase, putting it behind initialisation when
 * isInitilized is false.
 */
package com.zallarix.plugin;

class GooglePlayBuyTask implements Runnable {
	final IAPGooglePlay plugin;
	
	GooglePlayBuyTask(IAPGooglePlay plugin) {
		this.plugin = plugin;
	}
	
	@Override
	public void run() {
		if (!IAPGooglePlay.isInitilized) {
			//先执行初始化操作
			//先初始化，初始化成功之后调用buy()
			IAPGooglePlay.initAndCallFunc(IAPGooglePlay.FUNCTION_BUY, null, null);
		} else {
			IAPGooglePlay.buy();
		}
	}
}
