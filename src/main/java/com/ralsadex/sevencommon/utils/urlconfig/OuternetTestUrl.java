/*
 * initUrls publishes the test API host and its port-8080 base URL into Const, while uploads target
 * a separate test report host with no port.
 */
package com.ralsadex.sevencommon.utils.urlconfig;

import com.ralsadex.sevencommon.utils.Const;

/**外网测试*/
public class OuternetTestUrl extends UrlAddrs {

    /**外网测试服务器地址*/
    private String SERVER_IP = "api.testing.example";
    private String port = "8080/";

    @Override
    public void initUrls() {

        Const.SERVER_IP = SERVER_IP;
        Const.SERVER_IP_ADDRESS = "http://" + SERVER_IP + ":" + port;
        Const.SERVER_UPLOAD_ADDRESS = "http://" + "report.testing.example" + "/report/data_report";
    }
}
