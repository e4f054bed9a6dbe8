/*
 * One shared list of faces for the whole process, created on the first getInstance call and then
 * handed to every caller.
 */
package com.renletra.face;

import android.content.Context;

import com.renletra.emoji.Emoji;

import java.util.ArrayList;
import java.util.List;

/**
 * The faces the emoji grid shows, in the order they were added.
 */
public class FaceManager {

    private static FaceManager instance = null;

    private final List<Emoji> emojiList = new ArrayList<Emoji>();

    private FaceManager() {
    }

    public static FaceManager getInstance(Context context) {
        if (instance == null) {
            instance = new FaceManager();
        }
        return instance;
    }

    public void addEmoji(Emoji emoji) {
        // Duplicates are kept and the order is the order of the calls.
        emojiList.add(emoji);
    }

    public List<Emoji> getEmojiList() {
        // Returns the live list itself, so changes made through it are seen by every later caller.
        return emojiList;
    }
}
