/*
 * Describes one prototype entry by id, name, update time, a lookup key, a version string, an md5
 * string and a delete flag, each with a plain accessor.
 */
package com.car.chaopaoshenglang.DataBean;

public class Prototype_config {
    private int id;

    public void setId(int id) {
        this.id = id;
    }
    public int getId() {
        return id;
    }

    private String name;

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    private String updatetime;

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }
    public String getUpdatetime() {
        return updatetime;
    }

    private String redis_key;

    public void setRedis_key(String redis_key) {
        this.redis_key = redis_key;
    }
    public String getRedis_key() {
        return redis_key;
    }

    private String ver;

    public void setVer(String ver) {
        this.ver = ver;
    }
    public String getVer() {
        return ver;
    }

    /**
     * The md5 and ver values are kept exactly as given; nothing here computes a hash or compares
     * versions, so any integrity or version check belongs to the caller.
     */
    private String md5;

    public void setMd5(String md5) {
        this.md5 = md5;
    }
    public String getMd5() {
        return md5;
    }

    private int is_delete;

    public void setIs_delete(int is_delete) {
        this.is_delete = is_delete;
    }
    public int getIs_delete() {
        return is_delete;
    }

}
