/*
 * Click handler that FaceAdapter installs on itself; it casts each clicked item to FaceItem and
 * switches on its type code.
 */
package com.renletra.widget.bar;

import com.renletra.widget.AdapterItem;
import com.renletra.widget.ItemClickListener;

class FaceClickListener implements ItemClickListener {
	final FaceAdapter owner;
	
	FaceClickListener(FaceAdapter owner){
		this.owner = owner;
	}

	@Override
	public void onItemClick(AdapterItem item) {
		FaceAdapter.FaceItem faceItem = (FaceAdapter.FaceItem)item;
		switch(faceItem.getType()){
		}
	}

}
