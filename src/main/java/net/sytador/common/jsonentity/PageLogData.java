package net.sytador.common.jsonentity;

public class PageLogData implements Comparable<PageLogData> {
    private String uri;
    private String imagePath;
    private String title;

    private Long time;

    private boolean isChecked;


    public boolean isChecked() {
        return isChecked;
    }

    public void setImgPath(String path) {
        imagePath = path;
    }

    public String getImagePath() {
        return imagePath;
    }

    public String getUri() {
        return uri;
    }

    public String getTitle() {
        return title;
    }

    public Long getTime() {
        return time;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }


    public void setTitle(String title) {
        this.title = title;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public void changeCheckState(boolean isChecked) {
        this.isChecked = isChecked;
    }

    /**
     * Orders by time, ascending. A null time on this object with a non-null time on the other
     * gives -1. When only the other time is null the result is 1; when both are null it is 0.
     */
    @Override
    public int compareTo(PageLogData data) {
        if (data.getTime() == null || time == null ) {
            if (data.getTime() != null && time == null) return -1;
            else return time == null ? 0 : 1;
        }

        // Compares with < and > on unboxed values, because == on two Long objects compares
        // references.
        if (time > data.getTime()) return 1;
        else if (time < data.getTime()) return -1;
        else return 0;
    }
}
