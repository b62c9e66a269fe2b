/*
 * Pairs an image path with its numeric image id. The fields are public and are also exposed
 * through getters and setters, and the class is Serializable so instances can go through Java
 * serialization.
 */
package com.zaltadex.app.vetspet.Model;

import java.io.Serializable;

public class MultiplePet implements Serializable {

   public String ImagePath;
    public int ImageId;

    public MultiplePet(String imagePath, int imageId) {
        this.ImagePath = imagePath;
        this.ImageId = imageId;
    }

    public int getImageId() {
        return ImageId;
    }

    public void setImageId(int imageId) {
        ImageId = imageId;
    }

    public String getImagePath() {
        return ImagePath;
    }

    public void setImagePath(String imagePath) {
        ImagePath = imagePath;
    }

}
