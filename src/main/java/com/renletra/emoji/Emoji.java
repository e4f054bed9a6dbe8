package com.renletra.emoji;

/**
 * A face: its name (the token text between "@!#1&" and "#!@") and its image file's bytes.
 */
public class Emoji {

    public static class Image {
        public final byte[] bytes;

        public Image(byte[] bytes) {
            this.bytes = bytes;
        }
    }

    public String name;
    private final Image image;

    public Emoji(String name, byte[] imageBytes) {
        this.name = name;
        this.image = new Image(imageBytes);
    }

    public Image getImage() {
        return image;
    }
}
