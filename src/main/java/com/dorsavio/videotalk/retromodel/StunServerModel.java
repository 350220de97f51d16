/*
 * One ICE server entry from the server's JSON. Gson fills the fields by name, and only getters are
 * exposed.
 */
package com.dorsavio.videotalk.retromodel;

public class StunServerModel {
    private String url;
    private String unm;
    private String psw;

    public String getUrl() {
        return url;
    }

    public String getUnm() {
        return unm;
    }

    public String getPsw() {
        return psw;
    }
}
