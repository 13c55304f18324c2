/*
 * Writes one fixed intranet host into the shared Const fields when initUrls runs: the API base
 * with port, and the upload address on the default port.
 */
package com.ralsadex.sevencommon.utils.urlconfig;

import com.ralsadex.sevencommon.utils.Const;

public class IntranetFormalUrl extends UrlAddrs {

    private String SERVER_IP = "10.120.151.223";
    private String port = "8080/";

    @Override
    public void initUrls() {
        Const.SERVER_IP = SERVER_IP;
        Const.SERVER_IP_ADDRESS = "http://" + SERVER_IP + ":" + port;
        Const.SERVER_UPLOAD_ADDRESS = "http://" + SERVER_IP + "/report/data_report";
    }
}
