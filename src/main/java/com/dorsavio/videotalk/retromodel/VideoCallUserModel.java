/*
 * The matching answer as Gson parses it. Field names must match the JSON keys, so renaming them
 * breaks parsing.
 */
package com.dorsavio.videotalk.retromodel;

import java.util.ArrayList;

public class VideoCallUserModel {
    private String room_id;
    private ArrayList<StunServerModel> stun_server;

    public String getRoom_id() {
        return room_id;
    }

    public ArrayList<StunServerModel> getStun_server() {
        return stun_server;
    }
}
