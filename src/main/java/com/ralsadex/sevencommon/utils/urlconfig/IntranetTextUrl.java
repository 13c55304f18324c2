/*
 * initUrls copies the test intranet host into Const and derives two URLs from it: the API base
 * with port 8080 and the report upload path with no port.
 */
package com.ralsadex.sevencommon.utils.urlconfig;

import com.ralsadex.sevencommon.utils.Const;

/**内网测试*/
public class IntranetTextUrl extends UrlAddrs {

    private String SERVER_IP = "10.120.151.223";
    private String port = "8080/";

    @Override
    public void initUrls() {
        Const.SERVER_IP = SERVER_IP;
        Const.SERVER_IP_ADDRESS = "http://" + SERVER_IP + ":" + port;
        Const.SERVER_UPLOAD_ADDRESS = "http://" + SERVER_IP + "/report/data_report";

    }
}
