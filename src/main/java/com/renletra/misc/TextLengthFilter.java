package com.renletra.misc;

import android.content.Context;
import android.text.InputFilter;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.widget.Toast;

import com.renletra.R;
import com.renletra.widget.CCEditText;

import java.io.UnsupportedEncodingException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 输入长度及表情个数限制
 */
public class TextLengthFilter implements InputFilter
{
    private Context context = null;
    private CCEditText editText = null;
    private final int maxCount;
    private final int maxBytes;
    private Pattern emojiPattern = null;
    private SpannableStringBuilder buffer = null;

    public TextLengthFilter(Context context,CCEditText editText,int maxCount,int maxBytes){

        this.context = context;
        this.editText = editText;
        this.maxCount = maxCount;
        this.maxBytes = maxBytes;
        // Matches one face token. Counted tokens are limited by maxCount; they are excluded from
        // the byte limit.
        emojiPattern = Pattern.compile("@!#[1]&[\\w\\$\\#\\=\\.\\-]+#!@");
        buffer = new SpannableStringBuilder();
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if(!source.toString().equals("")){ //有字符条件下

            Matcher matcher = emojiPattern.matcher(source);
            // Input that mixes text with face tokens passes through unchecked. Only plain text or
            // input made wholly of tokens is limited.
            if(!matcher.find() || matcher.matches()){ //不是表情或者是全部表情

                buffer.clear();
                // The buffer holds the existing text outside the replaced range, with its tokens
                // removed, so only plain text that stays counts toward maxBytes.
                String str = new StringBuilder(dest).delete(dstart, dend).toString().replaceAll("@!#[1]&[\\w\\$\\#\\=\\.\\-]+#!@","");
                buffer.append(str);

                // Tokens are counted only in the existing text. When that count has reached
                // maxCount, returning an empty string rejects the new input.
                if(source.toString().matches("@!#[1]&[\\w\\$\\#\\=\\.\\-]+#!@")){

                    Matcher m = emojiPattern.matcher(dest);
                    int count = 0;
                    while (m.find()) {
                        count++;
                    }
                    if(count>=maxCount){
                        Toast.makeText(context, context.getString(R.string.web_sdk_face_num_greater_than_max),Toast.LENGTH_SHORT).show();
                        source = "";
                    }

                }else{

                    // New text is appended at the end whatever the insert position; the buffer is
                    // used only to measure length.
                    buffer.replace(buffer.length(), buffer.length(), source);
                    try {

                        //超出最长长度的字节数
                        int overLength = buffer.toString().getBytes("GBK").length - maxBytes;

                        //如果超出最长长度
                        if(overLength>0){

                            int flagLength = 0;
                            // In GBK a character takes at most 2 bytes, so trimming starts at
                            // ceil(over/2) characters. For example, 5 bytes over gives an offset
                            // of 3. Each pass then adds ceil(shortfall/2) until enough bytes are
                            // cut or the offset covers the whole input.
                            int offset = overLength/2 + overLength%2;
                            //预删除
                            while(flagLength<overLength && offset<end - start){
                                flagLength = source.subSequence(end - offset, end).toString().getBytes("GBK").length;
                                if(flagLength<overLength){
                                    offset += (overLength - flagLength)/2 + (overLength - flagLength)%2;
                                }
                            }

                            Toast.makeText(context, context.getString(R.string.web_sdk_text_num_greater_than_max),Toast.LENGTH_SHORT).show();
                            // Keeps the input minus its last offset characters, or nothing.
                            source = source.subSequence(start, Math.max(start, end - offset));
                        }

                    } catch (UnsupportedEncodingException e) {

                        source = "UnsupportedEncodingException";
                    }
                }

            }

        }

        // Returning the unchanged source accepts the input as typed.
        return source;
    }
}
