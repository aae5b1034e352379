package com.zenvarix.expre.bean;

/**
 * A stop (途经城市) added on the publish-vacancy screen: region id and name, shown by Adapter_TJZ_grd.
 */
public class CityxuanzeInfo {

    private String rid;
    private String name;

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
