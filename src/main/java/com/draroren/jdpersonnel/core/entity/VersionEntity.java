package com.draroren.jdpersonnel.core.entity;

public class VersionEntity {
    private String local_version;
    private String version_code;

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
}
