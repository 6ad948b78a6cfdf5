/*
 * A RouteBean that also carries a schema string; the four inherited fields are stored by
 * RouteBean's constructor.
 */
package com.alrebex.ucenter.bean;

public class SchemaRoute extends RouteBean {
    private String schema;

    public SchemaRoute(String appId, String token, String unionId, String h5Url, String schema) {
        super(appId, token, unionId, h5Url);
        this.schema = schema;
    }

    public String getSchema() {
        return schema;
    }
}
