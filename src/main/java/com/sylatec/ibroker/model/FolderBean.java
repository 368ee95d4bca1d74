package com.sylatec.ibroker.model;

/**
 * A folder of pictures on the device: its path, its first picture and how many pictures it holds. The name is the
 * last part of the path.
 */
public class FolderBean {
    String dir;
    String firstImgPath;
    String name;
    int count;

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
        this.name = dir.substring(dir.lastIndexOf('/') + 1);
    }

    public String getFirstImgPath() {
        return firstImgPath;
    }

    public void setFirstImgPath(String firstImgPath) {
        this.firstImgPath = firstImgPath;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
