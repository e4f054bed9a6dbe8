/*
 * Keeps the search text at 50 characters or fewer by trimming the tail of each insertion.
 */
package com.zallarix.location.search;

import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

class SearchInputFilter implements InputFilter {

	final LocationSearchView owner;
	
	SearchInputFilter(LocationSearchView owner) {
		this.owner = owner;
	}
	
	// Trims the inserted text until the resulting content is at most 50 characters long
	@Override
	public CharSequence filter(CharSequence source, int start, int end,
			Spanned dest, int dstart, int dend) {
		CharSequence result = source;
		try {
			boolean flag = false;
			// Example: 48 characters in place and 5 inserted gives 53, then 52, 51 and 50, so the
			// first 2 inserted characters are kept.
			do {
				flag = new SpannableStringBuilder(dest).replace(dstart, dend, result.subSequence(start, end)).toString().length() > 50;
				if(flag) {
					result = result.subSequence(start, --end);
				}
			}while(flag);
		}catch(StringIndexOutOfBoundsException e) {
			result = "";
		}
		return result;
	}

}
