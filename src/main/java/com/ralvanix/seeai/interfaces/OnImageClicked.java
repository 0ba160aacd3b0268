/*
 * Single callback receiving the URL string of a clicked image.
 */
package com.ralvanix.seeai.interfaces;

public interface OnImageClicked {
    void onImageClicked(String imageUrl);
}
