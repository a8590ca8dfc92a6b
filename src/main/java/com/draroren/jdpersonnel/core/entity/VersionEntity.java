/*
 * Holds app version data: a local version string, a version code, the address of a new install
 * package and the update notes. Each is a String with plain accessors.
 */
package com.draroren.jdpersonnel.core.entity;

public class VersionEntity {
    private String local_version;
    /**
     * version_code is text, so any newer-or-older test must parse or compare it explicitly; this
     * class does neither.
     */
    private String version_code;
    private String url;                         // 新版本安装包地址
    private String content;                     // 更新说明

    public String getLocal_version() {
        return local_version;
    }

    public void setLocal_version(String local_version) {
        this.local_version = local_version;
    }

    public String getVersion_code() {
        return version_code;
    }

    public void setVersion_code(String version_code) {
        this.version_code = version_code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
