// Stand-in for the Bmob SDK and cloud (cn.bmob.v3.datatype.BmobDate): a time for createdAt conditions.
package cn.bmob.v3.datatype;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A time to the second, as the "yyyy-MM-dd HH:mm:ss" text that createdAt uses.
 */
public class BmobDate {
    private final String date;

    public BmobDate(Date date) {
        this.date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(date);
    }

    public String getDate() {
        return date;
    }
}
