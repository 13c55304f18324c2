/*
 * initUrls publishes the production API host and its port-8080 base URL into Const, while uploads
 * go to a separate fixed report host. SERVER_IP is public and static, so reassigning it before
 * initUrls changes what gets published.
 */
package com.ralsadex.sevencommon.utils.urlconfig;

import com.ralsadex.sevencommon.utils.Const;

/**外网生产模式*/
public class OuternetFormalUrl extends UrlAddrs {

    /** 外网 */
    public static String SERVER_IP = "api.service.example";
    public static String SERVER_IP_BACKUP = "api-backup.service.example";
    private String port = "8080/";

    @Override
    public void initUrls() {
        Const.SERVER_IP = SERVER_IP;
        Const.SERVER_IP_ADDRESS = "http://" + SERVER_IP + ":" + port;
        Const.SERVER_UPLOAD_ADDRESS = "http://" + "report.service.example" + "/report/data_report";

    }
}
