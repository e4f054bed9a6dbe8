/*
 * Builds a paged emoji grid for the chat input bar. The constructor walks FaceManager's emoji list
 * and lays it out 20 faces plus one delete item per page. It pads the last page with blank items
 * and closes it with a delete item, then hands the flat list to initGrid. FaceViewHolder draws
 * each cell from the item's type code, and clicks go to FaceClickListener.
 */
package com.renletra.widget.bar;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.widget.ImageView;

import com.renletra.R;
import com.renletra.emoji.Emoji;
import com.renletra.face.FaceManager;
import com.renletra.widget.AdapterItem;
import com.renletra.widget.BaseGridAdapter;
import com.renletra.widget.BaseViewHolder;

import java.util.ArrayList;

public class FaceAdapter extends BaseGridAdapter{
	class FaceViewHolder extends BaseViewHolder{
		private ImageView faceImage = null;
		
		public FaceViewHolder(View itemView) {
			super(itemView);
			
			faceImage = (ImageView)itemView.findViewById(R.id.face);
		}

		@Override
		public void bind(AdapterItem item) {
			// Type codes: 0 is an emoji face, 1 is delete, 2 is send and 3 is blank.
			FaceItem faceItem = (FaceItem)item;
			switch(faceItem.getType()){
				case 0:
				{
					// The bytes are the emoji's encoded image; when they do not decode, bm is null
					// and the cell's image is not set.
					Bitmap bm = BitmapFactory.decodeByteArray(faceItem.emoji.getImage().bytes, 0, faceItem.emoji.getImage().bytes.length);
					if(bm != null) {
						Matrix matrix = new Matrix();
						// Doubles both sides with filtering, so a 32x32 image becomes 64x64.
						matrix.postScale(2f,2f);
						Bitmap bitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
						if (bitmap != null){
							faceImage.setImageBitmap(bitmap);
						}
					}
				}
				break;
				case 1:
				{
					faceImage.setImageResource(R.drawable.sdk_btn_del_face);
				}
				break;
				case 2:
				{
					faceImage.setImageResource(R.drawable.sdk_send_face);
				}
				break;
				case 3:
				{
					faceImage.setImageResource(R.drawable.sdk_blank_face);
				}
				break;
				default:
				break;
			}
		}
	}
	
	FaceManager faceManager;
	
	public FaceAdapter(Context context) {
		super(context);
		
		faceManager = FaceManager.getInstance(context);
		ArrayList<AdapterItem> items = new ArrayList<AdapterItem>();
		int rem = 0;
		int col = 0;
		// each page holds 20 faces followed by a delete button
		for(int i=0;i<faceManager.getEmojiList().size();++i){
			if(col == 20){
				items.add(new FaceItem(1, null));
				col = 0;
				++rem;
				items.add(new FaceItem(0, faceManager.getEmojiList().get(i)));
				++col;
			} else {
				items.add(new FaceItem(0, faceManager.getEmojiList().get(i)));
				++col;
			}
		}
		// fill the last page with blanks and end it with the delete button
		while(col < 21){
			if(col == 20){
				items.add(new FaceItem(1, null));
			} else {
				items.add(new FaceItem(3, null));
			}
			++col;
		}
		// Every page built above holds exactly 21 items, which equals 7 × 3.
		initGrid(7, 3, items, 1);
		setOnItemClickListener(new FaceClickListener(this));
	}

	@Override
	public int getLayoutId() {
		return R.layout.sdk_face_item;
	}

	@Override
	public BaseViewHolder createViewHolder(View itemView) {
		return new FaceViewHolder(itemView);
	}
	
	class FaceItem extends AdapterItem{
		private int type = 0;
		Emoji emoji = null;
		
		public FaceItem(int type, Emoji emoji){
			this.type  = type;
			this.emoji = emoji;
		}
		
		public Emoji getEmoji(){
			return this.emoji;
		}
		
		public int getType(){
			return this.type;
		}
	}
	
	/**
	 * Only valid for type 0 items, because the delete, send and blank items carry a null emoji.
	 */
	public String getFaceName(FaceItem face) {
		return face.emoji.name;
	}
	
	
}
