package com.zenvarix.expre.bean;

import java.util.List;

/**
 * One car's photo grid on the inspection screen, built in code; pos is the car's index.
 */
public class ListBean {

    private int pos;
    private List<GridBean> grid;

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public List<GridBean> getGrid() {
        return grid;
    }

    public void setGrid(List<GridBean> grid) {
        this.grid = grid;
    }

    /**
     * One photo cell: require is the photo asked for, path the local path or uploaded src, tag marks
     * whether it has been uploaded, gpos the cell's index; md5 and name come with an uploaded image.
     */
    public static class GridBean {

        private int gpos;
        private String require;
        private String path;
        private String tag;
        private String md5;
        private String name;

        public int getGpos() {
            return gpos;
        }

        public void setGpos(int gpos) {
            this.gpos = gpos;
        }

        public String getRequire() {
            return require;
        }

        public void setRequire(String require) {
            this.require = require;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public String getMd5() {
            return md5;
        }

        public void setMd5(String md5) {
            this.md5 = md5;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
