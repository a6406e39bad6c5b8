// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.datatype.BmobFile): a file column, a name and the url it is served from.
package cn.bmob.v3.datatype;

import java.io.Serializable;

/**
 * A file held by the cloud: its name and its url (the seed's pictures are the placeholder PNG
 * shipped next to seed.json).
 */
public class BmobFile implements Serializable {
    private final String filename;
    private String url;

    /**
     * Drops group, which Bmob's BmobFile keeps.
     */
    public BmobFile(String filename, String group, String url) {
        this.filename = filename;
        this.url = url;
    }

    public String getFilename() {
        return filename;
    }

    public String getFileUrl() {
        return url;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
