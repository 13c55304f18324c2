/*
 * Base for environment classes whose initUrls fills the Const address fields.
 */
package com.ralsadex.sevencommon.utils.urlconfig;

public abstract class UrlAddrs {
    /**初始化地址*/
    public abstract void initUrls();
}
