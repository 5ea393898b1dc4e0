// Stand-in for the maker's profiling library (com.garnolor.profiling): connection of the drill-down database.
package com.garnolor.profiling.results.bean;

/**
 * Connection to the database holding the drill-down tables; the password is stored encrypted.
 */
public class ConnectionParamBean {

    private String driverName;
    private String url;
    private String user;
    private String password;
    private ParameterBean[] params;
    private String profileId;
    private long stamp;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public ParameterBean[] getParams() {
        return params;
    }

    public void setParams(ParameterBean[] params) {
        this.params = params;
    }

    public String getProfileId() {
        return profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public long getStamp() {
        return stamp;
    }

    public void setStamp(long stamp) {
        this.stamp = stamp;
    }

    /**
     * One extra connection parameter.
     */
    public static class ParameterBean {

        private String name;
        private String value;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
