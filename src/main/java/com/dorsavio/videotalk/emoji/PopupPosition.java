/*
 * Only two sides; EmojiPopup treats any value other than TOP as the bottom edge.
 */
package com.dorsavio.videotalk.emoji;

/**
 * The side of the holder an emoji flies from or to.
 */
public enum PopupPosition {
    TOP, BOTTOM
}
