/*
 * Carries an id, an image resource id and a title for one home key, fixed at construction and read
 * through getters.
 */
package com.valridex.olivepos.wrappers;

public class HomeKeysModal {

    int id;
    String title;
    int imageResId;

    /**
     * Takes imageResId before title. id and imageResId are both int, so swapping those two
     * arguments still compiles without any warning.
     */
    public HomeKeysModal(int id, int imageResId, String title) {
        this.id = id;
        this.title = title;
        this.imageResId = imageResId;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getTitle() {
        return title;
    }

    public int getId() {
        return id;
    }
}
